/*
 * Replaces the vanilla slider drawing (class_357) with a themed one: a blurred rounded track, a
 * tinted rectangle over it, a blurred knob placed by the slider value, and a centered label. Two
 * values drive the motion. An eased hover animation is updated each frame from the hover check. A
 * click pulse is set to 1 by an accepted mouse press and decayed by the frame delta in the render
 * method. The press override and the render injection share only that pulse field, so the shrink
 * shows on the frames after a press the parent accepted.
 */
package r.nexis.mixins.impl.render;

import java.awt.Color;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_357;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import r.nexis.core.NexisKernel;
import r.nexis.functions.impl.render.Interface;
import r.nexis.utils.math.animations.Animation;
import r.nexis.utils.math.animations.Easing;
import r.nexis.utils.render.color.basic.ColorUtils;
import r.nexis.utils.render.font.msdf.Fonts;
import r.nexis.utils.render.shape.builders.Builder;
import r.nexis.utils.render.shape.builders.states.QuadColorState;
import r.nexis.utils.render.shape.builders.states.QuadRadiusState;
import r.nexis.utils.render.shape.builders.states.SizeState;
import r.nexis.utils.render.shape.renderers.impl.BuiltText;

@Mixin(class_357.class)
public abstract class SliderWidgetMixin extends class_339 {

    @Shadow
    protected double field_22753;

    /**
     * Hover animation with an overshooting back curve; its value mixes the knob and text colors
     * and enlarges the knob.
     */
    @Unique
    private final Animation animation = new Animation(200, 1, false, Easing.EASE_OUT_BACK);

    /**
     * Click pulse in the range [0,1]: it is set to 1 on an accepted press and lowered every frame,
     * and 0 means no shrink.
     */
    @Unique
    private float clickAnimation = 0.0f;

    /**
     * The amount taken off the pulse per unit of frame delta; at delta 1 a pulse of 1 goes 1 → 0.5
     * → 0 over two frames.
     */
    @Unique
    private static final float CLICK_ANIMATION_SPEED = 0.5f;
    public SliderWidgetMixin(int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // The parent decides whether the press hits the widget; only then is the pulse restarted,
        // and the parent's result is returned unchanged.
        boolean clicked = super.method_25402(mouseX, mouseY, button);

        if (clicked) {
            clickAnimation = 1.0f;
        }

        return clicked;
    }

    // Replaces the vanilla slider rendering entirely
    @Inject(method = "renderWidget", at = @At("HEAD"), cancellable = true)
    public void renderWidget(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {

        // Cancelling at the head skips the whole vanilla body, so everything below is the complete
        // drawing.
        ci.cancel();

        animation.update(method_49606());

        // The clamp at 0 keeps a large delta from pushing the pulse negative, which would grow the
        // track instead of shrinking it.
        clickAnimation = Math.max(0.0f, clickAnimation - CLICK_ANIMATION_SPEED * delta);

        // A zero-size widget draws nothing, but the two state updates above have already run.
        if (method_25368() <= 0 || method_25364() <= 0) return;

        int firstColor = NexisKernel.getInstance().getTheme().getColor().getRGB();
        // The theme color with alpha fixed at 135 tints the track when it is not hovered.
        Color baseColor = new Color(ColorUtils.red(firstColor), ColorUtils.green(firstColor), ColorUtils.blue(firstColor), 135);

        // The track shrinks by up to 5% during the pulse, so a 200-wide slider at pulse 1 draws
        // 190 wide; the max keeps it at least 1 pixel.
        float animWidth = Math.max(method_25368() * (1.0f - (0.05f * clickAnimation)), 1.0f);
        float animHeight = Math.max(method_25364() * (1.0f - (0.05f * clickAnimation)), 1.0f);

        Color sliderColor = ColorUtils.lerpColor(
                new Color(255, 255, 255, 200),
                new Color(((Interface.firstColor.getInt() >> 16) & 0xFF), ((Interface.firstColor.getInt() >> 8) & 0xFF), (Interface.firstColor.getInt() & 0xFF), 240),
                animation.getValue()
        );

        // The inherited flag field_22763 selects a white or a red tint for the hovered track.
        Color hoverColor = field_22763 ? new Color(255, 255, 255, 125) : new Color(255, 80, 80, 125);

        Color blurColor = new Color(255, 255, 255, 255);
        // Both track layers are offset by half the shrink, so the smaller shape stays centered in
        // the widget bounds.
        Builder.blur()
                .size(new SizeState(animWidth, animHeight))
                .blurRadius(Interface.blurStrength.getFloat())
                .radius(new QuadRadiusState(5))
                .smoothness(1.1f)
                .color(new QuadColorState(blurColor))
                .build()
                .render(context.method_51448().method_23760().method_23761(),
                        method_46426() + (method_25368() - animWidth) / 2,
                        method_46427() + (method_25364() - animHeight) / 2);

        Builder.rectangle()
                .size(new SizeState(animWidth, animHeight))
                .radius(new QuadRadiusState(5))
                .smoothness(1.1f)
                .color(new QuadColorState(method_49606() ? hoverColor : baseColor)).build()
                .render(context.method_51448().method_23760().method_23761(),
                        method_46426() + (method_25368() - animWidth) / 2,
                        method_46427() + (method_25364() - animHeight) / 2);

        // The knob is 8 wide at rest, 9.6 at full hover and 0.8 narrower at a full pulse; its
        // height follows the widget height with +10% for hover and -5% for the pulse.
        float sliderWidth = Math.max(8 * (1.0f + 0.2f * animation.getValue() - 0.1f * clickAnimation), 1.0f);
        float sliderHeight = Math.max(method_25364() * (1.0f + 0.1f * animation.getValue() - 0.05f * clickAnimation), 1.0f);

        // The knob's x maps field_22753 across the width minus 8, so with width 100 and value 0.5
        // the knob starts at x + 46.
        Builder.blur()
                .size(new SizeState(sliderWidth, sliderHeight))
                .blurRadius(Interface.blurStrength.getFloat())
                .radius(new QuadRadiusState(3))
                .smoothness(1.1f)
                .color(new QuadColorState(sliderColor))
                .build()
                .render(context.method_51448().method_23760().method_23761(),
                        (float) (method_46426() + field_22753 * (method_25368() - 8)),
                        method_46427() + (method_25364() - sliderHeight) / 2);

        // The label is drawn only if it is non-empty and its SfRegular width at size 8 fits within
        // the widget width.
        if (!(Fonts.SfRegular.get().getWidth(method_25369().getString(), 8) > method_25368()) && !method_25369().getString().isEmpty()) {
            Color textColor = ColorUtils.lerpColor(
                    new Color(200, 200, 200),
                    Color.WHITE,
                    animation.getValue()
            );

            BuiltText buildtext = Builder.text().font(Fonts.SfSemiBold.get()).text(method_25369().getString()).color(textColor).size(8).thickness(0.05f).build();

            // Centered horizontally at half the widget width minus half the SfSemiBold text width,
            // and placed 5 below the top.
            buildtext.render(context.method_51448().method_23760().method_23761(),
                    method_46426() - Fonts.SfSemiBold.get().getWidth(method_25369().getString(), 8) / 2 + method_25368() / 2.0f, (float) method_46427() + 5);
        }
    }
}
