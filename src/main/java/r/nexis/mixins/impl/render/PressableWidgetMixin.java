/*
 * Takes over drawing of every pressable widget: the vanilla renderWidget is cancelled at its head
 * and replaced with rounded shapes and custom-font text. Two animations drive the look. A hover
 * Animation is updated each frame from active-and-hovered. A click value is set to 1 by
 * mouseClicked and decays in renderWidget, shrinking the button while it does. On the title screen
 * buttons are a glass panel tinted with the Interface glass colour; elsewhere they are a blur
 * covered by a black rounded rectangle. Labels are skipped when empty or wider than the button.
 */
package r.nexis.mixins.impl.render;

import java.awt.Color;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_4264;
import net.minecraft.class_442;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import r.nexis.functions.impl.render.Interface;
import r.nexis.utils.math.animations.Animation;
import r.nexis.utils.math.animations.Easing;
import r.nexis.utils.render.LiquidGlass;
import r.nexis.utils.render.color.basic.ColorUtils;
import r.nexis.utils.render.font.msdf.Fonts;
import r.nexis.utils.render.shape.builders.Builder;
import r.nexis.utils.render.shape.builders.states.QuadColorState;
import r.nexis.utils.render.shape.builders.states.QuadRadiusState;
import r.nexis.utils.render.shape.builders.states.SizeState;
import r.nexis.utils.render.shape.renderers.impl.BuiltText;

@Mixin(class_4264.class)
public abstract class PressableWidgetMixin extends class_339 {

    // ============================
    // Smooth hover animation
    // ============================

    @Unique
    private final Animation animation = new Animation(200L, 1.0, false, Easing.BOTH_SINE);

    public PressableWidgetMixin(int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
    }

    // ============================
    // Click animation physics
    // ============================

    @Unique
    private float clickAnimation = 0.0f;

    /**
     * Subtracted per unit of delta, so a click value of 1.0 reaches 0 after a total delta of 2,
     * for example two frames at delta 1.
     */
    @Unique
    private static final float CLICK_ANIMATION_SPEED = 0.50f;

    // ============================
    // Click detection
    // ============================

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {

        // Only a click the superclass accepts on an active widget starts the shrink.
        boolean clicked = super.method_25402(mouseX, mouseY, button);

        if (clicked && this.field_22763) {
            clickAnimation = 1.0f;
        }

        return clicked;
    }

    @Inject(method = "renderWidget", at = @At("HEAD"), cancellable = true)
    public void renderWidget(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo callbackInfo) {
        // Cancelling at the head means none of the vanilla drawing runs; everything below replaces
        // it.
        callbackInfo.cancel();

        // Update animation state
        this.animation.update(this.field_22763 && this.method_49606());

        // Update click animation physics
        clickAnimation = Math.max(0.0f, clickAnimation - CLICK_ANIMATION_SPEED * delta);

        // Shrink the button slightly while the click animation plays
        float clickScale = 1.0f - 0.05f * clickAnimation;

        // Zero-sized widgets draw nothing, but the animation updates above have already run.
        if (this.method_25368() > 0 && this.method_25364() > 0) {

            // The size shrinks by up to 5% around the centre: a 200x20 button at full click
            // becomes 190x19, offset by 5 and 0.5.
            float animWidth = Math.max(this.method_25368() * clickScale, 1f);
            float animHeight = Math.max(this.method_25364() * clickScale, 1f);
            float renderX = this.method_46426() + (this.method_25368() - animWidth) / 2f;
            float renderY = this.method_46427() + (this.method_25364() - animHeight) / 2f;

            class_310 client = class_310.method_1551();
            // Tests the screen currently shown, so every pressable widget drawn while the title
            // screen is open takes the glass style.
            boolean isMainMenu = client != null && client.field_1755 instanceof class_442;

            if (isMainMenu) {
                // The alpha factor ranges from 0.9 * baseAlpha with no hover to baseAlpha with
                // full hover; an inactive, unhovered button gets 0.55 * 0.9 = 0.495.
                float baseAlpha = this.field_22763 ? 1.0F : 0.55F;
                float a = baseAlpha * (0.90F + 0.10F * animation.getValue());

                QuadRadiusState radius = new QuadRadiusState(8.0f);
                LiquidGlass.panel(context.method_51448().method_23760().method_23761(),
                        renderX,
                        renderY,
                        animWidth,
                        animHeight,
                        radius,
                        a);

                int glassRgb = Interface.getGlassColorInt();
                // Only the RGB bytes of the glass colour are used; the fill's alpha is computed
                // separately below.
                int gr = (glassRgb >>> 16) & 0xFF;
                int gg = (glassRgb >>> 8) & 0xFF;
                int gb = glassRgb & 0xFF;

                // Fill alpha is 26 * a when hovered and 18 * a otherwise, so an active, fully
                // hovered button gets 26 and an inactive, unhovered one gets 8.
                Builder.rectangle()
                        .size(new SizeState(animWidth, animHeight))
                        .radius(radius)
                        .smoothness(1.0f)
                        .color(new QuadColorState(new Color(gr, gg, gb, (int) ((this.method_49606() ? 26.0F : 18.0F) * a))))
                        .build()
                        .render(context.method_51448().method_23760().method_23761(), renderX, renderY);

                // A white layer is added on top only while hovered.
                if (this.method_49606()) {
                    Builder.rectangle()
                            .size(new SizeState(animWidth, animHeight))
                            .radius(radius)
                            .smoothness(1.0f)
                            .color(new QuadColorState(new Color(255, 255, 255, (int) (18.0F * a))))
                            .build()
                            .render(context.method_51448().method_23760().method_23761(), renderX, renderY);
                }

                // The label is dropped when its width at size 8 exceeds the unscaled button width,
                // or when it is empty; the panel and tint are already drawn by then.
                if (Fonts.SfSemiBold.get().getWidth(this.method_25369().getString(), 8.0f) > this.method_25368()
                        || this.method_25369().getString().isEmpty()) {
                    return;
                }

                Color textColor = this.field_22763
                        ? ColorUtils.lerpColor(new Color(200, 200, 200), Color.WHITE, animation.getValue())
                        : new Color(150, 150, 150);

                // The shadow is drawn first, 0.9 right and down of the label, with alpha 95 * a.
                BuiltText shadow = Builder.text()
                        .font(Fonts.SfSemiBold.get())
                        .text(this.method_25369().getString())
                        .color(new Color(0, 0, 0, (int) (95.0F * a)))
                        .size(8.0f)
                        .thickness(0.05f).build();
                // X centres the text on the unscaled widget bounds and Y is the widget top plus 5,
                // so the label does not move with the click shrink.
                shadow.render(context.method_51448().method_23760().method_23761(),
                        this.method_46426() - Fonts.SfSemiBold.get().getWidth(this.method_25369().getString(), 8.0f) / 2f
                                + this.method_25368() / 2f + 0.9f, this.method_46427() + 5f + 0.9f);

                BuiltText text = Builder.text()
                        .font(Fonts.SfSemiBold.get())
                        .text(this.method_25369().getString())
                        .color(textColor)
                        .size(8.0f)
                        .thickness(0.05f).build();
                text.render(context.method_51448().method_23760().method_23761(),
                        this.method_46426() - Fonts.SfSemiBold.get().getWidth(this.method_25369().getString(), 8.0f) / 2f
                                + this.method_25368() / 2f, this.method_46427() + 5.0F);
                return;
            }

            // Outside the title screen the blur is drawn first and the black rounded rectangle
            // second, over the same shrunken bounds.
            Builder.blur() // Blur effect
                    .size(new SizeState(animWidth, animHeight))
                    .radius(new QuadRadiusState(5f))
                    .blurRadius(30f)
                    .color(new QuadColorState(new Color(255, 255, 255, 255)))
                    .build()
                    .render(context.method_51448().method_23760().method_23761(), renderX, renderY);

            Builder.rectangle() // Glass
                    .size(new SizeState(animWidth, animHeight))
                    .radius(new QuadRadiusState(5f))
                    .color(new QuadColorState(new Color(0, 0, 0, 255)))
                    .build()
                    .render(context.method_51448().method_23760().method_23761(), renderX, renderY);

            // The same width and empty-label rule as on the title screen.
            if (Fonts.SfSemiBold.get().getWidth(this.method_25369().getString(), 8.0f) > this.method_25368() || this.method_25369().getString().isEmpty()) {
                return;
            }

            // Text color lerps with the hover animation
            Color textColor = this.field_22763
                    ? ColorUtils.lerpColor(new Color(200, 200, 200), Color.WHITE, animation.getValue())
                    : new Color(150, 150, 150);

            BuiltText text = Builder.text()
                    .font(Fonts.SfSemiBold.get())
                    .text(this.method_25369().getString())
                    .color(textColor) // Use the lerped color
                    .size(8.0f)
                    .thickness(0.05f).build();
            text.render(context.method_51448().method_23760().method_23761(),
                    this.method_46426() - Fonts.SfSemiBold.get().getWidth(this.method_25369().getString(), 8.0f) / 2f + this.method_25368() / 2f, this.method_46427() + 5.0F);
        }
    }


}
