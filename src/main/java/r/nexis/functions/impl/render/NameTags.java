/*
 * Draws a floating tag above every other living player on each world render. The handler filters
 * players with shouldRenderTag and sets blend, shader and depth state once. It then calls
 * renderNameTag for each player. That method interpolates the player's position and culls targets
 * that are behind the camera or off screen. It projects the anchor to the screen and sizes
 * everything by calculateScale. It draws a background quad, the name, an optional bracketed health
 * value tinted by getHealthColor, and an optional distance line with an icon. The depth test is
 * switched off only when throughWalls is set and is re-enabled after the loop.
 */
package r.nexis.functions.impl.render;

import com.mojang.blaze3d.systems.RenderSystem;

import java.awt.Color;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.class_10142;
import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_4587;

import org.joml.Matrix4f;
import org.joml.Vector3d;

import r.eventbus.EventHandler;
import r.nexis.core.NexisKernel;
import r.nexis.events.render.EventRender;
import r.nexis.functions.api.Category;
import r.nexis.functions.api.Function;
import r.nexis.functions.api.FunctionAdd;
import r.nexis.functions.api.settings.impl.CheckBoxSetting;
import r.nexis.functions.impl.utils.NameProtect;
import r.nexis.utils.math.MathUtil;
import r.nexis.utils.render.font.ttf.FontRenderers;
import r.nexis.utils.render.neiro.ProjectionUtil;
import r.nexis.utils.render.world.RenderUtils;

@FunctionAdd(name = "NameTags", alias = "Name Tags", category = Category.Render, description = "Улучшенные метки над игроками")
public class NameTags extends Function {

    /**
     * Texture drawn before the distance text when both showDistance and showIcon are on.
     */
    private static final class_2960 LOCATION_ICON = class_2960.method_60655("cascadevisual", "textures/icons/location.png");

    /**
     * Font size is TEXT_SIZE times the distance scale, so text ranges from 4.2 (7 × 0.6) near the
     * player down to 2.45 (7 × 0.35) far away.
     */
    private static final float TEXT_SIZE = 7.0F;
    private static final float MIN_SCALE = 0.35F;
    private static final float MAX_SCALE = 0.6F;
    /**
     * Distances at or below MIN_DISTANCE use MAX_SCALE, distances at or beyond MAX_DISTANCE use
     * MIN_SCALE, and distances in between are interpolated linearly.
     */
    private static final float MIN_DISTANCE = 1.0F;
    private static final float MAX_DISTANCE = 20.0F;

    private final CheckBoxSetting showHealth = new CheckBoxSetting("Показывать HP", true);
    private final CheckBoxSetting showDistance = new CheckBoxSetting("Показывать расстояние", true);
    private final CheckBoxSetting showIcon = new CheckBoxSetting("Иконка локации", true);
    private final CheckBoxSetting throughWalls = new CheckBoxSetting("Сквозь стены", false);

    public NameTags() {
        addSettings(
                showHealth,
                showDistance,
                showIcon,
                throughWalls
        );
    }

    @EventHandler
    public void onRender(EventRender.World e) {
        // renderNameTag and shouldRenderTag both dereference mc.field_1724, so the handler stops
        // before touching any render state if either field is null.
        if (mc.field_1724 == null || mc.field_1687 == null) return;

        // Filtering happens before any state change, so an empty result still sets and restores
        // the state but draws nothing.
        List<class_1657> players = mc.field_1687.method_18456().stream()
                .filter(this::shouldRenderTag)
                .collect(Collectors.toList());

        class_4587 matrixStack = e.getMatrixStack();

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // The else branch enables depth explicitly, so a depth-off state left by earlier rendering
        // cannot make tags show through walls when the option is off.
        if (throughWalls.get()) {
            RenderSystem.disableDepthTest();
        } else {
            RenderSystem.enableDepthTest();
        }
        RenderSystem.setShader(class_10142.field_53876);
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);

        for (class_1657 player : players) {
            renderNameTag(matrixStack, player);
        }

        // Re-enabling is needed only here, because in the other branch depth was already on.
        if (throughWalls.get()) {
            RenderSystem.enableDepthTest();
        }
        RenderSystem.disableBlend();
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
    }

    private void renderNameTag(class_4587 matrixStack, class_1657 player) {
        try {
            // Interpolating between the previous-tick and current coordinates by the tick delta
            // keeps tags moving smoothly between ticks. The y value is then raised by
            // method_17682.
            double x = MathUtil.interpolate(player.field_6014, player.method_23317(), RenderUtils.getTickDelta());
            double y = MathUtil.interpolate(player.field_6036, player.method_23318(), RenderUtils.getTickDelta()) + player.method_17682();
            double z = MathUtil.interpolate(player.field_5969, player.method_23321(), RenderUtils.getTickDelta());

            class_243 pos = new class_243(x, y, z);

            // This distance feeds both calculateScale and the "%.1fm" text, so it is measured to
            // the raised anchor and not to the feet.
            double distance = mc.field_1724.method_19538().method_1022(pos);

            // Проверяем, видима ли цель относительно позиции камеры
            class_243 eyePos = mc.field_1773.method_19418().method_19326();
            // The dot product of the camera's forward vector with the normalized direction to the
            // target is positive only when the target lies less than 90° from the view direction.
            // A target straight behind gives -1 and is skipped, because projecting it would mirror
            // it onto the screen.
            class_243 toTarget = pos.method_1020(eyePos);
            float yaw = mc.field_1773.method_19418().method_19330();
            float pitch = mc.field_1773.method_19418().method_19329();
            class_243 cameraDir = getVectorForRotation(pitch, yaw);
            double dotProduct = cameraDir.method_1026(toTarget.method_1029());
            if (dotProduct <= 0.0) {
                return; // Цель за камерой, не рендерим
            }

            // Рассчитываем экранные координаты
            Vector3d projected = ProjectionUtil.toScreen(new Vector3d(pos.field_1352, pos.field_1351, pos.field_1350));
            double screenX = projected.x;
            double screenY = projected.y;

            // Проверяем границы экрана
            int screenWidth = mc.method_22683().method_4486();
            int screenHeight = mc.method_22683().method_4502();
            // The check uses the anchor point only, so a tag whose anchor falls just outside the
            // window vanishes even if part of its box would still be visible.
            if (screenX < 0 || screenX > screenWidth || screenY < 0 || screenY > screenHeight) {
                return;
            }

            float scale = calculateScale((float) distance);
            String playerName = getPlayerDisplayName(player);
            float health = player.method_6032();

            Color healthColor = getHealthColor(health, player.method_6063());
            Color bracketColor = new Color(128, 128, 128);
            Color distanceColor = new Color(200, 200, 200);

            // A fresh draw context is built for each tag. Its matrix stack is multiplied by the
            // event stack's current matrix before any drawing.
            class_332 drawContext = new class_332(mc, mc.method_22940().method_23000());
            drawContext.method_51448().method_34425(
                    matrixStack.method_23760().method_23761()
            );

            double originalScale = mc.method_22683().method_4495();
            // The projected coordinates are multiplied by the window's method_4495 factor before
            // the box is laid out.
            double scaledX = screenX * originalScale;
            double scaledY = screenY * originalScale;

            float nameWidth = FontRenderers.medium(TEXT_SIZE * scale).getStringWidth(playerName);
            float totalWidth = nameWidth;

            if (showHealth.get()) {
                float bracketLeftWidth = FontRenderers.medium(TEXT_SIZE * scale).getStringWidth("[");
                float healthWidth = FontRenderers.medium(TEXT_SIZE * scale).getStringWidth(String.format("%.1f", health));
                float bracketRightWidth = FontRenderers.medium(TEXT_SIZE * scale).getStringWidth("]");
                // The 4 × scale term is the gap between the name and "[". It matches the offset
                // used when bracketLeftX is computed, so measuring and drawing stay in step.
                totalWidth += bracketLeftWidth + healthWidth + bracketRightWidth + (4.0F * scale);
            }

            float scaledPadding = 4.0F * scale;
            float rightPadding = scaledPadding * 2.0F;
            // The width is the left padding, the text, twice the padding on the right, and 2 more.
            // At scale 0.6 the padding is 2.4, so the width is the text width plus 9.2.
            float backgroundWidth = totalWidth + scaledPadding + rightPadding + 2.0F;
            float backgroundHeight = (TEXT_SIZE * scale) + (scaledPadding * 2);

            float distanceLineHeight = 0;
            if (showDistance.get()) {
                // The distance line uses 80% of the name font size plus one padding, and is added
                // only when showDistance is on.
                distanceLineHeight = (TEXT_SIZE * scale * 0.8F) + scaledPadding;
            }

            float totalHeight = backgroundHeight + distanceLineHeight;
            // The box is shifted upward by 1.5 times its full height. With a total height of 20,
            // the top edge sits 30 units above the projected anchor.
            float verticalOffset = -totalHeight * 1.5F;
            double bgX = scaledX - backgroundWidth / 2.0F;
            double bgY = scaledY + verticalOffset;

            Matrix4f matrix = drawContext.method_51448().method_23760().method_23761();

            Color backgroundColor = new Color(41, 41, 41, 128);

            // This state is reset for every tag because drawIcon switches to the textured shader
            // and disables blend, which would otherwise affect the next tag's background quad.
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            RenderSystem.setShader(class_10142.field_53876);

            drawStyledRect(
                    matrix,
                    (float) bgX,
                    (float) bgY,
                    backgroundWidth,
                    totalHeight,
                    4.0F,
                    backgroundColor
            );

            float textX = (float) bgX + scaledPadding;
            float textY = (float) bgY + scaledPadding;

            FontRenderers.medium(TEXT_SIZE * scale).drawString(drawContext.method_51448(), playerName, textX, textY, Color.WHITE.getRGB());

            if (showHealth.get()) {
                // The health block is drawn piece by piece, "[" then the value then "]". Each x
                // position is the previous x plus the measured width of the previous piece, so the
                // pieces abut without overlap.
                float bracketLeftX = textX + nameWidth + (4.0F * scale);
                FontRenderers.medium(TEXT_SIZE * scale).drawString(drawContext.method_51448(), "[", bracketLeftX, textY, bracketColor.getRGB());

                float bracketLeftWidth = FontRenderers.medium(TEXT_SIZE * scale).getStringWidth("[");
                float healthX = bracketLeftX + bracketLeftWidth;
                FontRenderers.medium(TEXT_SIZE * scale).drawString(drawContext.method_51448(), String.format("%.1f", health), healthX, textY, healthColor.getRGB());

                float healthWidth = FontRenderers.medium(TEXT_SIZE * scale).getStringWidth(String.format("%.1f", health));
                float bracketRightX = healthX + healthWidth;
                FontRenderers.medium(TEXT_SIZE * scale).drawString(drawContext.method_51448(), "]", bracketRightX, textY, bracketColor.getRGB());
            }

            if (showDistance.get()) {
                // Simplified, this is bgY + TEXT_SIZE × scale + 2.5 × padding, which places the
                // distance line just below the name row inside the same background.
                float distanceY = textY + backgroundHeight - scaledPadding + (scaledPadding * 0.5F);
                float distanceTextSize = TEXT_SIZE * scale * 0.8F;
                String distanceText = String.format("%.1fm", distance);
                float distanceTextWidth = FontRenderers.medium(distanceTextSize).getStringWidth(distanceText);

                float iconSize = distanceTextSize * 1.2F;

                // The icon and its 2 × scale gap are counted in the centered width, so the
                // icon-plus-text group is centered as one unit.
                float totalDistanceWidth = iconSize + (2.0F * scale) + distanceTextWidth;
                float distanceStartX = (float) bgX + (backgroundWidth - totalDistanceWidth) / 2.0F;

                if (showIcon.get()) {
                    // The icon is raised by 10% of its size so it lines up with the smaller
                    // distance text.
                    drawIcon(drawContext.method_51448(), LOCATION_ICON, distanceStartX, distanceY - (iconSize * 0.1F), iconSize, iconSize);
                    float textStartX = distanceStartX + iconSize + (2.0F * scale);
                    FontRenderers.medium(distanceTextSize).drawString(drawContext.method_51448(), distanceText, textStartX, distanceY, distanceColor.getRGB());
                } else {
                    // Without the icon, only the text width is centered, so the text does not stay
                    // shifted right by the icon's space.
                    float textStartX = (float) bgX + (backgroundWidth - distanceTextWidth) / 2.0F;
                    FontRenderers.medium(distanceTextSize).drawString(drawContext.method_51448(), distanceText, textStartX, distanceY, distanceColor.getRGB());
                }
            }

        } catch (Exception ignored) {
        }
    }

    /**
     * Draws a flat quad with one color on all four vertices. The vertices go bottom-left,
     * bottom-right, top-right, top-left in a position-plus-color format. It relies on the caller
     * having set the shader and blend state.
     */
    private void drawStyledRect(Matrix4f matrix, float x, float y, float width, float height, float radius, Color color) {
        int argb = color.getRGB();

        class_287 buffer = class_289.method_1348().method_60827(class_293.class_5596.field_27382, class_290.field_1576);

        buffer.method_22918(matrix, x, y + height, 0).method_39415(argb);
        buffer.method_22918(matrix, x + width, y + height, 0).method_39415(argb);
        buffer.method_22918(matrix, x + width, y, 0).method_39415(argb);
        buffer.method_22918(matrix, x, y, 0).method_39415(argb);

        class_286.method_43433(buffer.method_60800());
    }

    private void drawIcon(class_4587 matrices, class_2960 texture, float x, float y, float width, float height) {
        // Binds the texture to slot 0 and switches to the textured shader. It leaves blend
        // disabled afterward, which is why renderNameTag resets state before each background.
        RenderSystem.setShaderTexture(0, texture);
        RenderSystem.setShader(class_10142.field_53879);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        Matrix4f matrix = matrices.method_23760().method_23761();

        class_287 buffer = class_289.method_1348().method_60827(class_293.class_5596.field_27382, class_290.field_1585);

        // The UVs run from (0,0) at the top-left to (1,1) at the bottom-right, so the whole
        // texture is mapped upright in screen space, where y grows downward.
        buffer.method_22918(matrix, x, y + height, 0).method_22913(0.0F, 1.0F);
        buffer.method_22918(matrix, x + width, y + height, 0).method_22913(1.0F, 1.0F);
        buffer.method_22918(matrix, x + width, y, 0).method_22913(1.0F, 0.0F);
        buffer.method_22918(matrix, x, y, 0).method_22913(0.0F, 0.0F);

        class_286.method_43433(buffer.method_60800());

        RenderSystem.disableBlend();
    }

    /**
     * Example: a distance of 10.5 gives t = 9.5 / 19 = 0.5, so the scale is 0.6 − 0.5 × 0.25 =
     * 0.475.
     */
    private float calculateScale(float distance) {
        if (distance <= MIN_DISTANCE) {
            return MAX_SCALE;
        } else if (distance >= MAX_DISTANCE) {
            return MIN_SCALE;
        } else {
            float t = (distance - MIN_DISTANCE) / (MAX_DISTANCE - MIN_DISTANCE);
            return MAX_SCALE - (t * (MAX_SCALE - MIN_SCALE));
        }
    }

    private Color getHealthColor(float health, float maxHealth) {
        // The ratio is capped at 1, so health above the maximum shows full green. A maximum of
        // zero or below gives a ratio of 0, which shows red.
        float ratio = maxHealth > 0 ? Math.min(health / maxHealth, 1.0F) : 0.0F;

        Color low = new Color(255, 0, 0);
        Color mid = new Color(255, 165, 0);
        Color high = new Color(0, 202, 0);

        // The first half of the range fades red to orange and the second half fades orange to
        // green. Example: 15 of 20 gives ratio 0.75 and t 0.5, so the color is (127, 183, 0).
        if (ratio <= 0.5F) {
            float t = ratio / 0.5F;
            return interpolateColor(low, mid, t);
        } else {
            float t = (ratio - 0.5F) / 0.5F;
            return interpolateColor(mid, high, t);
        }
    }

    private Color interpolateColor(Color c1, Color c2, float t) {
        // Each channel is interpolated linearly and truncated by the int cast, so 127.5 becomes
        // 127.
        int r = (int) (c1.getRed() + (c2.getRed() - c1.getRed()) * t);
        int g = (int) (c1.getGreen() + (c2.getGreen() - c1.getGreen()) * t);
        int b = (int) (c1.getBlue() + (c2.getBlue() - c1.getBlue()) * t);
        return new Color(r, g, b);
    }

    private boolean shouldRenderTag(class_1657 player) {
        // Skips null entries, the mc.field_1724 instance itself, and any player for which
        // method_5805 returns false.
        return player != null && player != mc.field_1724 && player.method_5805();
    }

    private String getPlayerDisplayName(class_1657 player) {
        // The nickname substitution applies only when a function named "NameProtect" is registered
        // and enabled. It also requires that the player's name string equals mc.field_1724's name.
        // An empty nickname falls back to the real name.
        if (mc.field_1724 == null) return player.method_5477().getString();

        Function nameProtect =
                NexisKernel.getFunctionManager().getFunctionByName("NameProtect");

        if (nameProtect == null || !nameProtect.isState()) {
            return player.method_5477().getString();
        }

        if (player.method_5477().getString().equals(mc.field_1724.method_5477().getString())) {
            String customName = NameProtect.nickname.get();
            return !customName.isEmpty() ? customName : player.method_5477().getString();
        }

        return player.method_5477().getString();
    }

    private class_243 getVectorForRotation(float pitch, float yaw) {
        // Converts degrees to radians and builds a unit forward vector: (sin(−yaw)·cos(pitch),
        // −sin(pitch), cos(−yaw)·cos(pitch)). Yaw 0 with pitch 0 gives (0, 0, 1), and pitch 90
        // gives (0, −1, 0).
        float f = pitch * 0.017453292F;
        float g = -yaw * 0.017453292F;
        float h = (float) Math.cos((double) g);
        float i = (float) Math.sin((double) g);
        float j = (float) Math.cos((double) f);
        float k = (float) Math.sin((double) f);
        return new class_243(i * j, -k, h * j);
    }
}
