/*
 * Shows a centered card that lists the boolean settings taken from the function manager's Widgets
 * function, one row per setting with its name and an animated switch. Initialization copies those
 * settings into a local list and restarts the open animation. Each render frame advances that
 * animation, clamps the scroll offset against the list height, and draws only the rows that
 * overlap the list area. A left click turns the mouse Y plus the scroll offset into a row index
 * and flips that setting, and the wheel moves the offset. Closing only raises a flag; rendering
 * then plays the close easing and, once the value falls to 0.01 or below, passes the parent to
 * method_1507.
 */
package r.nexis.ui.screen.custom;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

import org.joml.Matrix4f;

import r.nexis.core.NexisKernel;
import r.nexis.functions.api.settings.impl.CheckBoxSetting;
import r.nexis.functions.impl.render.Widgets;
import r.nexis.utils.math.animations.Animation;
import r.nexis.utils.math.animations.Easing;
import r.nexis.utils.render.LiquidGlass;
import r.nexis.utils.render.color.basic.ColorUtils;
import r.nexis.utils.render.font.msdf.Fonts;
import r.nexis.utils.render.shape.builders.Builder;
import r.nexis.utils.render.shape.builders.states.QuadColorState;
import r.nexis.utils.render.shape.builders.states.QuadRadiusState;
import r.nexis.utils.render.shape.builders.states.SizeState;

public class WidgetsMenuScreen extends class_437 {
    /**
     * Screen handed back once the close animation has run out.
     */
    private final class_437 parent;

    private Widgets widgets;
    /**
     * Rebuilt on every method_25426 call; row i on screen is element i, and click hit-testing
     * relies on the same ordering.
     */
    private final List<CheckBoxSetting> widgetSettings = new ArrayList<>();

    /**
     * Its value t fades and scales the whole card, and every alpha in the render pass is
     * multiplied by it.
     */
    private final Animation openAnim = new Animation(240L, 1.0, true, Easing.IOS_POPUP_OPEN);
    /**
     * Set by ESC or method_25419; the screen stays up until rendering has driven the animation
     * down to 0.01 or below.
     */
    private boolean closing = false;

    /**
     * Pixels scrolled from the top of the list, kept within 0 to maxScrollY.
     */
    private float scrollY = 0f;
    /**
     * Recomputed during rendering, so the wheel handler sees the previous frame's limit; before
     * the first frame it is 0, and scrolling goes to super.
     */
    private float maxScrollY = 0f;

    /**
     * Keyed by setting name, so two settings with the same name share one animation; these maps
     * are not cleared on re-initialization, so entries carry over.
     */
    private final Map<String, Animation> hoverAnims = new HashMap<>();
    private final Map<String, Animation> toggleAnims = new HashMap<>();

    public WidgetsMenuScreen(class_437 parent) {
        super(class_2561.method_43470("Widgets"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        // With no function manager, widgets stays null and the list below stays empty.
        widgets = NexisKernel.getFunctionManager() != null ? NexisKernel.getFunctionManager().getWidgets() : null;

        widgetSettings.clear();
        if (widgets != null && widgets.elements != null && widgets.elements.get() != null) {
            // Raw copy of the elements; each one is later read back as a CheckBoxSetting.
            widgetSettings.addAll((Collection) widgets.elements.get());
        }

        // Resetting the timer restarts the pop-in from the beginning each time the screen is
        // initialized, and clearing closing lets a reused instance show again.
        openAnim.timer.reset();
        openAnim.update(true);
        closing = false;

        scrollY = 0f;
        maxScrollY = 0f;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // The easing is chosen by direction every frame: update(!closing) drives the value toward
        // 1 while open and toward 0 while closing.
        openAnim.setEasing(closing ? Easing.IOS_POPUP_CLOSE : Easing.IOS_POPUP_OPEN);
        openAnim.update(!closing);

        float t = openAnim.getValue();

        // Returning here, before the matrix push, leaves the matrix stack balanced.
        if (closing && t <= 0.01f) {
            class_310.method_1551().method_1507(parent);
            return;
        }

        // фон
        int bgA = Math.max(0, Math.min(255, (int) (170f * t)));
        // Backdrop alpha follows t, for example t = 0.5 gives 85 of 255, and is clamped to the
        // 0..255 byte range.
        context.method_25294(0, 0, this.field_22789, this.field_22790, ColorUtils.rgba(0, 0, 0, bgA));

        Matrix4f matrix = context.method_51448().method_23760().method_23761();

        // карточка
        float cardW = Math.min(320f, this.field_22789 - 24f);
        // Capped at 320 by 310 but keeps a 12px margin on small windows; a 300px-wide screen gives
        // cardW 276 and cardX 12.
        float cardH = Math.min(310f, this.field_22790 - 24f);
        float cardX = this.field_22789 / 2f - cardW / 2f;
        float cardY = this.field_22790 / 2f - cardH / 2f;

        // Scale grows from 0.92 to 1.0 with t; translating to the screen center, scaling, then
        // translating back makes the card grow around its center.
        float scale = 0.92f + 0.08f * t;
        context.method_51448().method_22903();
        context.method_51448().method_46416(this.field_22789 / 2f, this.field_22790 / 2f, 0f);
        context.method_51448().method_22905(scale, scale, 1f);
        context.method_51448().method_46416(-this.field_22789 / 2f, -this.field_22790 / 2f, 0f);

        // Read again after the transforms so that every draw below includes the scale.
        matrix = context.method_51448().method_23760().method_23761();

        LiquidGlass.shadow(matrix, cardX, cardY, cardW, cardH, new QuadRadiusState(18f), 0.80f * t, 18f);
        LiquidGlass.panelIosStyled(matrix, cardX, cardY, cardW, cardH, new QuadRadiusState(18f), t, 0.10f, 7f);

        // header
        float pad = 12f;

        String title = "Виджеты";
        float titleSize = 10.5f;
        Fonts.SfSemiBold.get().getWidth(title, titleSize);
        Builder.text()
                .font(Fonts.SfSemiBold.get())
                .text(title)
                .size(titleSize)
                .thickness(0.08f)
                .color(ColorUtils.rgba(255, 255, 255, (int) (255f * t)))
                .build()
                .render(matrix, cardX + pad, cardY + pad + 1f);

        float closeSize = 10f;
        String closeText = "ESC";
        // The measured width right-aligns the ESC hint against the card's right padding.
        float closeW = Fonts.SfProRegular.get().getWidth(closeText, closeSize);
        Builder.text()
                .font(Fonts.SfProRegular.get())
                .text(closeText)
                .size(closeSize)
                .thickness(0.05f)
                .color(ColorUtils.rgba(190, 196, 220, (int) (210f * t)))
                .build()
                .render(matrix, cardX + cardW - pad - closeW, cardY + pad + 2f);

        // область списка
        float listX = cardX + pad;
        float listY = cardY + pad + 22f;
        float listW = cardW - pad * 2f;
        // The list sits 22px below the top padding, under the header; a 310px card leaves 310 - 34
        // - 12 = 264px.
        float listH = cardH - (pad + 22f) - pad;

        float rowH = 24f;
        // For example, 15 settings take 360px; with listH 264 that gives maxScrollY 96.
        float totalH = widgetSettings.size() * rowH;
        maxScrollY = Math.max(0f, totalH - listH);
        // Clamped again every frame because the list or the window may have shrunk since the last
        // scroll.
        if (scrollY < 0f) scrollY = 0f;
        if (scrollY > maxScrollY) scrollY = maxScrollY;

        // контейнер списка
        Builder.rectangle()
                .size(new SizeState(listW, listH))
                .radius(new QuadRadiusState(12f))
                .smoothness(1f)
                .color(new QuadColorState(new Color(0, 0, 0, 0)))
                .build()
                .render(matrix, listX, listY);

        // рисуем строки
        float cy = listY - scrollY;

        // Row i is drawn at listY - scrollY + i * rowH, the same mapping the click handler
        // inverts.
        for (int i = 0; i < widgetSettings.size(); i++) {
            CheckBoxSetting s = widgetSettings.get(i);
            // A null entry keeps its slot, so later rows keep their positions and still match the
            // click index.
            if (s == null) continue;

            float ry = cy + i * rowH;
            float rx = listX;

            // Any row that overlaps the list area, even partly, is drawn; the rest are skipped
            // before their animations update.
            boolean visible = (ry + rowH >= listY) && (ry <= listY + listH);
            if (!visible) continue;

            // The hover test spans the full row width, including the switch.
            boolean hovered = mouseX >= rx && mouseX <= rx + listW && mouseY >= ry && mouseY <= ry + rowH;
            Animation h = hoverAnims.computeIfAbsent(s.getName(), k -> new Animation(160L, 1.0, false, Easing.IOS_EASE_OUT));
            h.update(hovered);
            float ht = h.getValue();

            // hover подсветка
            if (ht > 0.01f) {
                // Highlight alpha peaks at 16 when both the hover animation and t are at 1.
                Builder.rectangle()
                        .size(new SizeState(listW, rowH - 1f))
                        .radius(new QuadRadiusState(10f))
                        .smoothness(1f)
                        .color(new QuadColorState(new Color(255, 255, 255, (int) (16f * ht * t))))
                        .build()
                        .render(matrix, rx, ry);
            }

            // текст
            String label = s.getName();
            float textSize = 8.5f;

            // Label alpha rises from 215 to 255 with hover, then is scaled by t.
            Builder.text()
                    .font(Fonts.SfProRegular.get())
                    .text(label)
                    .size(textSize)
                    .thickness(0.05f)
                    .color(ColorUtils.rgba(240, 242, 250, (int) ((215f + 40f * ht) * t)))
                    .build()
                    .render(matrix, rx + 10f, ry + 7.2f);

            // свитч справа
            boolean enabled = s.get();
            Animation ta = toggleAnims.computeIfAbsent(s.getName(), k -> new Animation(220L, 1.0, false, Easing.IOS_EASE_IN_OUT));
            // Driven by the setting's current value, so a change made by a click or elsewhere
            // animates on the next frame.
            ta.update(enabled);
            float tt = ta.getValue();

            float toggleW = 22f;
            float toggleH = 12f;
            float toggleX = rx + listW - toggleW - 10f;
            float toggleY = ry + (rowH - toggleH) / 2f;

            // Track color moves from (66, 69, 90) when off to (122, 86, 255) when on, and its
            // alpha moves from 95 to 185 before scaling by t.
            int tr = (int) (66f + 56f * tt);
            int tg = (int) (69f + 17f * tt);
            int tb = (int) (90f + 165f * tt);
            int trackA = Math.max(0, Math.min(255, (int) ((95f + 90f * tt) * t)));

            Builder.rectangle()
                    .size(new SizeState(toggleW, toggleH))
                    .radius(new QuadRadiusState(toggleH / 2f))
                    .smoothness(1f)
                    .color(new QuadColorState(new Color(tr, tg, tb, trackA)))
                    .build()
                    .render(matrix, toggleX, toggleY);

            float knob = 8.4f;
            // The knob travels 22 - 8.4 - 2.8 = 10.8px, from 1.4px inside the left edge to 1.4px
            // inside the right edge.
            float knobX = toggleX + 1.4f + (toggleW - knob - 2.8f) * tt;
            Builder.rectangle()
                    .size(new SizeState(knob, knob))
                    .radius(new QuadRadiusState(knob / 2f))
                    .smoothness(1f)
                    .color(new QuadColorState(new Color(255, 255, 255, (int) (230f * t))))
                    .build()
                    .render(matrix, knobX, toggleY + (toggleH - knob) / 2f);
        }

        // Pop the card scaling.
        context.method_51448().method_22909();
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Only button 0 toggles rows; other buttons go straight to super.
        if (button != 0) return super.method_25402(mouseX, mouseY, button);

        // Same layout constants as the render pass; a change there must be mirrored here or clicks
        // will hit the wrong row.
        float cardW = Math.min(320f, this.field_22789 - 24f);
        float cardH = Math.min(310f, this.field_22790 - 24f);
        float cardX = this.field_22789 / 2f - cardW / 2f;
        float cardY = this.field_22790 / 2f - cardH / 2f;

        float pad = 12f;
        float listX = cardX + pad;
        float listY = cardY + pad + 22f;
        float listW = cardW - pad * 2f;
        float listH = cardH - (pad + 22f) - pad;

        if (mouseX < listX || mouseX > listX + listW || mouseY < listY || mouseY > listY + listH) {
            return super.method_25402(mouseX, mouseY, button);
        }

        float rowH = 24f;
        // For example, a click 50px below listY with scrollY 10 gives localY 60, which is row 2.
        float localY = (float) mouseY - listY + scrollY;

        int idx = (int) (localY / rowH);
        // Clicks in the empty space below a short list land past the end and fall through.
        if (idx < 0 || idx >= widgetSettings.size()) return super.method_25402(mouseX, mouseY, button);

        CheckBoxSetting s = widgetSettings.get(idx);
        if (s == null) return super.method_25402(mouseX, mouseY, button);

        // The setting is flipped directly; the next frame reads the new value and animates the
        // switch.
        s.set(!s.get());
        return true;
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // When everything fits there is nothing to scroll, so the event goes to super.
        if (maxScrollY <= 0f) return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
        // 18px per wheel unit; a positive vertical amount moves toward the top, then the result is
        // clamped.
        scrollY -= (float) (verticalAmount * 18.0);
        if (scrollY < 0f) scrollY = 0f;
        if (scrollY > maxScrollY) scrollY = maxScrollY;
        return true;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256) { // ESC
            closing = true;
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean method_25422() {
        return false;
    }

    @Override
    public void method_25419() {
        // Only starts the close animation; the actual switch to the parent happens during
        // rendering.
        closing = true;
    }
}
