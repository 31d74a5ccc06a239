/*
 * Holds one immutable set of loot beam settings. The constructor copies each argument into a final
 * field and substitutes DEFAULT for a null beamTexture or glowTexture, so readers never get a null
 * texture.
 */
package r.nexis.utils.render.lootbeams;

public class LootBeamConfig {
    public final boolean renderBeam;
    public final float beamHeight;
    /**
     * LootBeamRenderer scales this by 0.05, so a value of 1 gives a beam base half-width of 0.05.
     */
    public final float beamRadius;
    /**
     * This is multiplied by 255 to form a java.awt.Color alpha, which accepts only 0-255, so it
     * must stay between 0 and 1. glowAlpha follows the same rule.
     */
    public final float beamAlpha;
    public final boolean solidBeam;
    public final boolean whiteCenter;
    public final boolean glowingBeam;
    /**
     * When set, beams for items whose rarity is field_8906 are drawn at 65% of beamHeight.
     */
    public final boolean commonShorterBeam;
    public final boolean renderRarityColor;
    public final boolean glowEffect;
    /**
     * Used directly as half the side length of the ground glow square.
     */
    public final float glowRadius;
    public final float glowAlpha;
    public final boolean animateGlow;
    public final boolean requireOnGround;
    public final LootBeamTextures.BeamTexture beamTexture;
    public final LootBeamTextures.GlowTexture glowTexture;

    public LootBeamConfig(
            boolean renderBeam,
            float beamHeight,
            float beamRadius,
            float beamAlpha,
            boolean solidBeam,
            boolean whiteCenter,
            boolean glowingBeam,
            boolean commonShorterBeam,
            boolean renderRarityColor,
            boolean glowEffect,
            float glowRadius,
            float glowAlpha,
            boolean animateGlow,
            boolean requireOnGround,
            LootBeamTextures.BeamTexture beamTexture,
            LootBeamTextures.GlowTexture glowTexture
    ) {
        this.renderBeam = renderBeam;
        this.beamHeight = beamHeight;
        this.beamRadius = beamRadius;
        this.beamAlpha = beamAlpha;
        this.solidBeam = solidBeam;
        this.whiteCenter = whiteCenter;
        this.glowingBeam = glowingBeam;
        this.commonShorterBeam = commonShorterBeam;
        this.renderRarityColor = renderRarityColor;
        this.glowEffect = glowEffect;
        this.glowRadius = glowRadius;
        this.glowAlpha = glowAlpha;
        this.animateGlow = animateGlow;
        this.requireOnGround = requireOnGround;
        this.beamTexture = beamTexture != null ? beamTexture : LootBeamTextures.BeamTexture.DEFAULT;
        this.glowTexture = glowTexture != null ? glowTexture : LootBeamTextures.GlowTexture.DEFAULT;
    }
}
