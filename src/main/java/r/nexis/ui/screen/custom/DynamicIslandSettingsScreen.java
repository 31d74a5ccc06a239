/*
 * Shows a centred, animated card that lists five Dynamic Island toggles. Each toggle is tied by
 * its key to a boolean setting found under the "DynamicIsland" element of Interface.elements. The
 * draw pass reads every setting's current value each frame and eases a per-key switch animation
 * toward it. A left click turns the pointer's vertical offset into a row index and flips that
 * setting. Both paths rebuild the same card and list geometry from the screen size, so their
 * layout numbers must stay identical. Closing only raises a flag; the draw pass plays the pop-up
 * animation in reverse and passes the parent on once it has nearly faded.
 */
package r.nexis.ui.screen.custom;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

import org.joml.Matrix4f;
import org.lwjgl.glfw.GLFW;

import r.nexis.functions.impl.render.Interface;
import r.nexis.utils.math.animations.Animation;
import r.nexis.utils.math.animations.Easing;
import r.nexis.utils.render.LiquidGlass;
import r.nexis.utils.render.color.basic.ColorUtils;
import r.nexis.utils.render.font.msdf.Fonts;
import r.nexis.utils.render.font.msdf.MsdfFont;
import r.nexis.utils.render.shape.builders.Builder;
import r.nexis.utils.render.shape.builders.states.QuadColorState;
import r.nexis.utils.render.shape.builders.states.QuadRadiusState;
import r.nexis.utils.render.shape.builders.states.SizeState;

public class DynamicIslandSettingsScreen extends class_437 {
    private final class_437 parent;

    /**
     * Its value, read as t each frame, scales the backdrop alpha, the card size and every row's
     * alpha. Its direction follows !closing.
     */
    private final Animation openAnim = new Animation(240, 1.0, true, Easing.IOS_POPUP_OPEN);
    /**
     * Set by Escape and by method_25419. Once it is set, the draw pass waits for t to reach 0.01
     * or below before leaving.
     */
    private boolean closing = false;

    // Scrolling
    private float scrollY = 0f;
    /**
     * Recomputed on every draw from the row count and list height. The wheel handler relies on the
     * value from the latest frame.
     */
    private float maxScrollY = 0f;

    // Hover animations
    private final Map<String, Animation> hoverAnims = new HashMap<>();
    /**
     * Both maps are filled lazily the first time a row with that key is drawn, so the animation
     * state persists across frames and is shared by key.
     */
    private final Map<String, Animation> toggleAnims = new HashMap<>();

    /**
     * The key must match a child setting name under "DynamicIsland", because both drawing and
     * clicking look it up by this string.
     */
    private static class ToggleSetting {
        String key;
        String label;
        String icon;
        ToggleSetting(String key, String label, String icon) {
            this.key = key; this.label = label; this.icon = icon;
        }
    }

    /**
     * List order is both the top-to-bottom drawing order and the index that a click maps to.
     */
    private final List<ToggleSetting> settings = new ArrayList<>();

    public DynamicIslandSettingsScreen(class_437 parent) {
        super(class_2561.method_43470("Dynamic Island"));
        this.parent = parent;
        // Define available toggles
        settings.add(new ToggleSetting("showTime", "Время", ""));
        settings.add(new ToggleSetting("showPing", "Пинг", ""));
        settings.add(new ToggleSetting("showFPS", "FPS", ""));
        settings.add(new ToggleSetting("showCPU", "CPU", ""));
        settings.add(new ToggleSetting("showMusic", "Музыка", ""));
    }

    @Override
    protected void method_25426() {
        // Restarts the opening animation and clears the closing flag and scroll, so a reopened
        // screen starts fresh from the top.
        openAnim.timer.reset();
        openAnim.update(true);
        closing = false;
        scrollY = 0f;
        maxScrollY = 0f;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // The easing curve is swapped each frame, so reversing direction mid-animation also
        // switches the curve.
        openAnim.setEasing(this.closing ? Easing.IOS_POPUP_CLOSE : Easing.IOS_POPUP_OPEN);
        openAnim.update(!this.closing);
        float t = openAnim.getValue();

        // This check runs before the matrix push below, so returning here leaves the pose stack
        // balanced.
        if (closing && t <= 0.01f) { class_310.method_1551().method_1507(parent); return; }

        // For example, t = 0.5 gives a backdrop alpha of 50. The clamp keeps overshooting easing
        // values within 0–255.
        int bgA = Math.max(0, Math.min(255, (int)(100 * t)));
        context.method_25294(0,0,this.field_22789,this.field_22790, ColorUtils.rgba(0,0,0,bgA));

        Matrix4f matrix = context.method_51448().method_23760().method_23761();

        // For a 300×250 screen, cardW = min(240, 276) = 240 and cardH = min(280, 226) = 226, so
        // cardX = 30 and cardY = 12.
        float cardW = Math.min(240, this.field_22789 - 24);
        float cardH = Math.min(280, this.field_22790 - 24);
        float cardX = this.field_22789 / 2f - cardW / 2f;
        float cardY = this.field_22790 / 2f - cardH / 2f;

        // Scale the card around the screen center while opening/closing
        float scale = 0.95f + 0.05f * t;
        // Translating to the centre, scaling, then translating back makes the card grow about the
        // screen centre, from 0.95 at t = 0 up to 1.0 at t = 1.
        context.method_51448().method_22903();
        context.method_51448().method_46416(this.field_22789 / 2f, this.field_22790 / 2f, 0);
        context.method_51448().method_22905(scale, scale, 1f);
        context.method_51448().method_46416(-this.field_22789 / 2f, -this.field_22790 / 2f, 0);
        // Re-read after the scale so that every shape below is drawn through the scaled transform.
        matrix = context.method_51448().method_23760().method_23761();

        LiquidGlass.shadow(matrix, cardX, cardY, cardW, cardH, new QuadRadiusState(16f), 0.6f * t, 12f);

        Builder.rectangle().size(new SizeState(cardW, cardH)).radius(new QuadRadiusState(16f)).smoothness(1f)
                .color(new QuadColorState(new Color(25,25,30,(int)(240*t)))).build().render(matrix, cardX, cardY);

        float pad = 12f;
        float listX = cardX; // no horizontal padding
        // The list is inset 16 px at the top and bottom, hence listH = cardH − 32.
        float listY = cardY + 16f;
        float listW = cardW;
        float listH = cardH - 32f;

        // Rows outside the visible region are skipped
        float rowH = 46f;
        float totalH = settings.size() * rowH;
        // With cardH = 176, listH is 144, so maxScrollY = 230 − 144 = 86. With cardH = 280, listH
        // is 248 and maxScrollY is 0.
        maxScrollY = Math.max(0, totalH - listH);
        // The scroll is clamped again here because a smaller window can lower maxScrollY below a
        // scroll value kept from earlier.
        if (scrollY < 0) scrollY = 0;
        if (scrollY > maxScrollY) scrollY = maxScrollY;

        // cy begins scrollY pixels above the list top and advances by one row per setting,
        // including skipped rows.
        float cy = listY - scrollY;
        float mouseXF = mouseX;
        float mouseYF = mouseY;

        for (int i = 0; i < settings.size(); i++) {
            var s = settings.get(i);
            // A null entry still uses up its row height, so row positions stay in step with the
            // index arithmetic in the click handler.
            if (s == null) { cy += rowH; continue; }
            float ry = cy;
            float rx = listX;
            // visibility check
            boolean visible = (ry + rowH >= listY) && (ry <= listY + listH);
            // A row counts as visible if any part of it overlaps the list area, so rows at the
            // edges are drawn whole.
            if (!visible) { cy += rowH; continue; }

            // hover
            boolean hovered = mouseXF >= rx && mouseXF <= rx + listW && mouseYF >= ry && mouseYF <= ry + rowH;
            // The hover test uses unscaled layout coordinates against the raw mouse position.
            var h = hoverAnims.computeIfAbsent(s.key, k -> new Animation(160, 1.0, false, Easing.IOS_EASE_OUT));
            h.update(hovered);
            float ht = h.getValue();

            // hover pill (скруглённая подложка как у кнопок)
            if (ht > 0.01f) {
                // The highlight peaks at alpha 12 (ht = 1, t = 1) and fades with both the hover
                // and open animations.
                Builder.rectangle().size(new SizeState(listW, rowH - 2))
                    .radius(new QuadRadiusState(12f)).smoothness(1f)
                    .color(new QuadColorState(new Color(255,255,255,(int)(12f*ht*t)))).build().render(matrix, rx, ry);
            }

            // label
            String label = s.label;
            MsdfFont f = Fonts.SfProRegular.get();
            float textSize = 11f;
            float textX = rx + 24f;
            // Alpha runs from 215·t when not hovered up to 255·t when fully hovered.
            Builder.text().font(f).text(label).size(textSize).thickness(0.05f)
                    .color(ColorUtils.rgba(240,242,250,(int)((215f + 40f*ht)*t))).build().render(matrix, textX, ry + 18f);

            // current status
            var dyn = Interface.elements.getByName("DynamicIsland");
            // The lookup runs every frame, so changes made elsewhere to the setting show up here
            // without any extra notification.
            var st = dyn.getByName(s.key);
            boolean enabled = st.getBoolean();

            // toggle track/knob on the right
            var ta = toggleAnims.computeIfAbsent(s.key, k -> new Animation(250, 1.0, false, Easing.IOS_EASE_IN_OUT));
            // tt eases toward 1 while the setting is on and toward 0 while it is off, driving both
            // the track colour and the knob position.
            ta.update(enabled);
            float tt = ta.getValue();

            float toggleW = 40f, toggleH = 22f;
            // The right edge sits 24 px inside the row, mirroring the label's 24 px left inset.
            float toggleX = rx + listW - toggleW - 24f; // align with label lines (24px inset)
            float toggleY = ry + (rowH - toggleH) / 2f;

            // track colors
            int offR = 40, offG = 40, offB = 45;
            int onR = 120, onG = 90, onB = 255; // accent (синий/фиолетовый)
            // The track colour is interpolated linearly from off to on; at tt = 0.5 it is (80, 65,
            // 150).
            int tr = (int)(offR + (onR - offR) * tt);
            int tg = (int)(offG + (onG - offG) * tt);
            int tb = (int)(offB + (onB - offB) * tt);
            // Clamped because easing can push t slightly outside 0–1.
            int trackA = Math.max(0, Math.min(255, (int)(255 * t)));

            // track (pill)
            Builder.rectangle().size(new SizeState(toggleW, toggleH))
                    .radius(new QuadRadiusState(toggleH / 2f)).smoothness(1f)
                    .color(new QuadColorState(new Color(tr,tg,tb,trackA))).build().render(matrix, toggleX, toggleY);

            // knob with shadow
            float kPad = 3f;
            float knob = 16f;
            // The knob travels 40 − 16 − 6 = 18 px, starting 3 px from the left when off and
            // ending 3 px from the right when on.
            float knobX = toggleX + kPad + (toggleW - knob - kPad * 2) * tt;
            float knobY = toggleY + (toggleH - knob) / 2f;
            // knob shadow
            Builder.rectangle().size(new SizeState(knob, knob)).radius(new QuadRadiusState(knob / 2f)).smoothness(1f)
                    .color(new QuadColorState(new Color(0,0,0,(int)(40f*t)))).build().render(matrix, knobX + 0.5f, knobY + 1f);
            // knob brighter
            int knobR = (int)(140 + 115 * tt);
            int knobG = (int)(140 + 115 * tt);
            int knobB = (int)(150 + 105 * tt);
            // The knob colour goes from (140, 140, 150) when off to white when on. The shadow
            // drawn before it is offset 0.5 px right and 1 px down.
            Builder.rectangle().size(new SizeState(knob, knob)).radius(new QuadRadiusState(knob / 2f)).smoothness(1f)
                    .color(new QuadColorState(new Color(knobR, knobG, knobB, (int)(245 * t)))) .build().render(matrix, knobX, knobY);

            // Advanced for drawn rows as well, keeping each row exactly rowH below the previous
            // one.
            cy += rowH;
        }

        
        // Pops the scale pushed above.
        context.method_51448().method_22909();
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Only the left button (0) toggles rows; every other button goes to the superclass.
        if (button != 0) return super.method_25402(mouseX, mouseY, button);

        // recompute card and list area
        float cardW = Math.min(240, this.field_22789 - 24);
        // These values must match the draw pass exactly, or clicks would land on a different row
        // than the one shown.
        float cardH = Math.min(280, this.field_22790 - 24);
        float cardX = this.field_22789 / 2f - cardW / 2f;
        float cardY = this.field_22790 / 2f - cardH / 2f;
        float pad = 12f;
        float listX = cardX;
        float listY = cardY + 16f;
        float listW = cardW;
        float listH = cardH - 32f;

        // Clicks inside the card but outside the list area, such as its 16 px top and bottom
        // margins, are passed on.
        if (mouseX < listX || mouseX > listX + listW || mouseY < listY || mouseY > listY + listH) return super.method_25402(mouseX, mouseY, button);

        // determine which row clicked
        float rowH = 46f;
        // For example, with listY = 28, scrollY = 10 and mouseY = 120, localY = 102 and idx = 2,
        // which flips "showFPS".
        float localY = (float) mouseY - listY + scrollY;
        int idx = (int)(localY / rowH);
        // Past the last row, such as a click in the empty space below the fifth row, the index is
        // out of range and falls through.
        if (idx < 0 || idx >= settings.size()) return super.method_25402(mouseX, mouseY, button);
        ToggleSetting s = settings.get(idx);
        if (s == null) return super.method_25402(mouseX, mouseY, button);

        // toggle
        var dyn = Interface.elements.getByName("DynamicIsland");
        var st = dyn.getByName(s.key);
        boolean cur = st.getBoolean();
        // Only the stored value flips here; the next frame reads it and animates the switch.
        dyn.getByName(s.key).setBoolean(!cur);
        return true;
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // When all rows fit there is nothing to scroll, so the event goes to the superclass.
        if (maxScrollY <= 0) return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
        // Each unit of wheel movement scrolls 20 px, and wheeling down (negative amount) moves the
        // content up.
        scrollY -= (float)(verticalAmount * 20);
        if (scrollY < 0) scrollY = 0;
        if (scrollY > maxScrollY) scrollY = maxScrollY;
        return true;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Escape only starts the closing animation rather than leaving at once; the draw pass
        // finishes the exit.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) { this.closing = true; return true; }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    public boolean method_25422() { return false; }

    /**
     * Like Escape, this only sets the flag and leaves the actual exit to the draw pass.
     */
    @Override
    public void method_25419() { this.closing = true; }
}
