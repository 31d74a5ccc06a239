/*
 * Shows a panel that slides in from the right edge over the previous screen, where the user types
 * nicknames, keeps them in an AltStorage list, selects one, and swaps the client session for a new
 * one built from that name. The layout is recomputed from the panel fields on every frame, and the
 * click handler recomputes it again with the same constants, so the two must change together. The
 * scroll offset and its limit are shared by drawing, clicking and wheel handling, and the limit is
 * only known after a frame has been drawn. Closing never happens at once: it flips the animation
 * target, and the draw pass switches to the parent screen once the slide has nearly finished.
 */
package r.nexis.ui.screen.custom;

import java.awt.Color;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_320;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_437;

import org.joml.Matrix4f;

import r.nexis.mixins.accessors.MinecraftClientSessionAccessor;
import r.nexis.utils.client.interfaces.IMinecraft;
import r.nexis.utils.config.AltStorage;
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

public class AltManagerScreen extends class_437 {
    /**
     * Screen drawn underneath the panel and returned to when the close slide ends; when null, the
     * default background is drawn instead.
     */
    private final class_437 parent;
    /**
     * Each screen instance gets its own AltStorage; every add, remove and select goes through it,
     * and the list is read back from it on each frame.
     */
    private final AltStorage storage = new AltStorage();

    private class_342 newNickField;

    /**
     * Drives the slide: its value t mixes the closed and open x positions in the draw pass.
     */
    private final Animation slideAnim = new Animation(260, 1.0, false, Easing.IOS_EASE_IN_OUT);
    /**
     * Direction the slide heads toward; false means a close was requested, and the screen hands
     * back to parent once t drops near zero.
     */
    private boolean openTarget = true;

    /**
     * Pixels the list content is shifted up; it is clamped to [0, maxScrollY] whenever the list is
     * drawn or scrolled.
     */
    private float scrollY = 0f;
    /**
     * Recomputed each frame from the row count and list height; zero means the wheel is passed to
     * the superclass.
     */
    private float maxScrollY = 0f;

    /**
     * Panel rectangle shared by drawing and hit testing; panelX comes from the animation, and the
     * rest is set in init, which replaces the 340 start width.
     */
    private float panelX = 0f;
    private float panelY = 0f;
    private float panelW = 340f;
    private float panelH = 0f;

    public AltManagerScreen(class_437 parent) {
        super(class_2561.method_43470("AltManager"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        // Caps the panel at 360x420 but keeps it 18 px smaller than the window; for example, a 300
        // px tall window gives panelH 282 and panelY 9.
        this.panelW = Math.min(360f, this.field_22789 - 18f);
        this.panelH = Math.min(420f, this.field_22790 - 18f);
        this.panelY = this.field_22790 / 2f - this.panelH / 2f;

        // The x and y given here are overwritten, because the draw pass moves and resizes the
        // field to the animated input box every frame; the text is limited to 16 characters.
        this.newNickField = new class_342(this.field_22793, 0, 0, (int) (panelW - 24f), 18, class_2561.method_43470(""));
        this.newNickField.method_1880(16);
        // Registers the field with the screen; it is also drawn explicitly at the end of the draw
        // pass.
        this.method_37063(this.newNickField);
        this.scrollY = 0f;
        this.maxScrollY = 0f;

        // Running init again restarts the opening slide from the beginning and resets the scroll.
        openTarget = true;
        slideAnim.timer.reset();
        slideAnim.update(true);
    }

    /**
     * Replaces the client session with one named after the selected alt; a null or blank selection
     * does nothing.
     */
    private void applySelected() {
        String nick = storage.getSelected();
        if (nick == null || nick.isBlank()) return;

        // Any failure while building or setting the session is swallowed, leaving the previous
        // session in place.
        try {
            // A new random UUID is made on every apply, so applying the same nick twice gives two
            // different ids.
            class_320 newSession = new class_320(nick, UUID.randomUUID(), "", Optional.empty(), Optional.empty(), class_320.class_321.field_1990);
            ((MinecraftClientSessionAccessor) IMinecraft.mc).setSessionField(newSession);
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Drawing the parent first keeps the previous screen visible around the sliding panel.
        if (this.parent != null) this.parent.method_25394(context, mouseX, mouseY, delta);
        else this.method_25420(context, mouseX, mouseY, delta);

        Matrix4f matrix = context.method_51448().method_23760().method_23761();

        this.slideAnim.update(openTarget);
        float t = this.slideAnim.getValue();

        // Example: width 480 and panelW 360 give closedX 492 and openX 108, so at t 0.5 panelX is
        // 300.
        float closedX = this.field_22789 + 12f;
        float openX = this.field_22789 - panelW - 12f;
        this.panelX = closedX + (openX - closedX) * t;

        // Only on the closing path: once the slide is nearly done, control goes to the parent and
        // this frame is not drawn.
        if (!openTarget && t <= 0.01f) {
            class_310.method_1551().method_1507(parent);
            return;
        }

        LiquidGlass.panelIosStyled(
                matrix,
                panelX, panelY,
                panelW, panelH,
                new QuadRadiusState(18f),
                1f,
                0.1f,
                7f
        );

        float pad = 12f;

        Builder.text()
                .font(Fonts.SfSemiBold.get())
                .text("AltManager")
                .size(12f)
                .thickness(0.08f)
                .color(ColorUtils.rgba(255, 255, 255, 255))
                .build()
                .render(matrix, panelX + pad, panelY + pad + 1f);

        // The session may be absent, so the label falls back to an empty name instead of failing.
        String current = IMinecraft.mc.method_1548() != null ? IMinecraft.mc.method_1548().method_1676() : "";
        String currentLabel = "Текущий: " + (current == null ? "" : current);

        Builder.text()
                .font(Fonts.SfProRegular.get())
                .text(currentLabel)
                .size(9.5f)
                .thickness(0.05f)
                .color(ColorUtils.rgba(190, 196, 220, 220))
                .build()
                .render(matrix, panelX + pad, panelY + pad + 18f);

        // These layout values are repeated in the click handler; changing one place without the
        // other misaligns the clicks.
        float inputX = panelX + pad;
        float inputY = panelY + 44f;
        float inputW = panelW - pad * 2f;
        float inputH = 18f;

        Builder.rectangle()
                .size(new SizeState(inputW, inputH))
                .radius(new QuadRadiusState(9f))
                .smoothness(1f)
                .color(new QuadColorState(new Color(255, 255, 255, 10)))
                .build()
                .render(matrix, inputX, inputY);

        // The field follows the animated box each frame, inset 6 px on each side and 2 px from the
        // top.
        newNickField.method_46421((int) (inputX + 6f));
        newNickField.method_46419((int) (inputY + 2f));
        newNickField.method_25358((int) (inputW - 12f));

        float btnY = inputY + inputH + 10f;
        float btnH = 18f;
        float btnGap = 8f;
        // Three equal buttons share the width with two gaps; with inputW 336, btnW is 106.67, and
        // the Remove and Apply boxes start 114.67 and 229.33 px in.
        float btnW = (inputW - btnGap * 2f) / 3f;

        float addX = inputX;
        float remX = inputX + btnW + btnGap;
        float applyX = inputX + (btnW + btnGap) * 2f;

        drawButton(matrix, addX, btnY, btnW, btnH, isHover(mouseX, mouseY, addX, btnY, btnW, btnH), "Add");
        drawButton(matrix, remX, btnY, btnW, btnH, isHover(mouseX, mouseY, remX, btnY, btnW, btnH), "Remove");
        drawButton(matrix, applyX, btnY, btnW, btnH, isHover(mouseX, mouseY, applyX, btnY, btnW, btnH), "Apply");

        float listX = panelX + pad;
        float listY = btnY + btnH + 10f;
        float listW = panelW - pad * 2f;
        // The list fills the rest of the panel down to the bottom padding.
        float listH = (panelY + panelH) - pad - listY;

        Builder.rectangle()
                .size(new SizeState(listW, listH))
                .radius(new QuadRadiusState(14f))
                .smoothness(1f)
                .color(new QuadColorState(new Color(255, 255, 255, 10)))
                .build()
                .render(matrix, listX, listY);

        List<String> alts = storage.getAlts();

        float rowH = 26f;
        float totalH = alts.size() * rowH;
        // Clamped here because removals can shrink the list below the current offset; for example,
        // 10 rows (260 px) in a 200 px list allow 60 px of scroll.
        this.maxScrollY = Math.max(0f, totalH - listH);
        if (scrollY < 0f) scrollY = 0f;
        if (scrollY > maxScrollY) scrollY = maxScrollY;

        float cy = listY - scrollY;
        for (String nick : alts) {
            // blank entries still take a row so rows line up with click indices
            if (nick == null || nick.isBlank()) {
                cy += rowH;
                continue;
            }

            float ry = cy;
            // A row counts as visible when any part of it overlaps the list area, so edge rows are
            // drawn whole.
            boolean visible = (ry + rowH >= listY) && (ry <= listY + listH);
            if (!visible) {
                cy += rowH;
                continue;
            }

            // The selection match ignores case.
            boolean selected = storage.getSelected() != null && storage.getSelected().equalsIgnoreCase(nick);
            boolean hovered = mouseX >= listX && mouseX <= (listX + listW) && mouseY >= ry && mouseY <= (ry + rowH);

            // The selected highlight wins over the hover highlight, and rows with neither get no
            // background.
            int bgA = selected ? 36 : (hovered ? 22 : 0);
            if (bgA > 0) {
                Builder.rectangle()
                        .size(new SizeState(listW, rowH - 1f))
                        .radius(new QuadRadiusState(12f))
                        .smoothness(1f)
                        .color(new QuadColorState(new Color(255, 255, 255, bgA)))
                        .build()
                        .render(matrix, listX, ry);
            }

            Builder.text()
                    .font(Fonts.SfProRegular.get())
                    .text(nick)
                    .size(10f)
                    .thickness(0.05f)
                    .color(ColorUtils.rgba(240, 242, 250, 230))
                    .build()
                    .render(matrix, listX + 10f, ry + 8f);

            String del = "×";
            float delSize = 12f;
            float delW = Fonts.SfSemiBold.get().getWidth(del, delSize);
            // The cross is right-aligned 12 px inside the list; the click handler treats the last
            // 28 px of a row as its hit area.
            float delX = (listX + listW - 12f - delW);
            float delY = ry + 6.5f;
            Builder.text()
                    .font(Fonts.SfSemiBold.get())
                    .text(del)
                    .size(delSize)
                    .thickness(0.06f)
                    .color(ColorUtils.rgba(255, 120, 120, hovered ? 255 : 200))
                    .build()
                    .render(matrix, delX, delY);

            cy += rowH;
        }

        // Drawn last so the typed text sits above the glass panel and the input box.
        this.newNickField.method_25394(context, mouseX, mouseY, delta);
    }

    /**
     * Edges are inclusive, so a point on a border counts as inside; the same test serves both
     * highlighting and clicks.
     */
    private static boolean isHover(double mx, double my, float x, float y, float w, float h) {
        return mx >= x && mx <= x + w && my >= y && my <= y + h;
    }

    private void drawButton(Matrix4f matrix, float x, float y, float w, float h, boolean hovered, String text) {
        int a = hovered ? 18 : 12;
        Builder.rectangle()
                .size(new SizeState(w, h))
                .radius(new QuadRadiusState(h / 2f))
                .smoothness(1f)
                .color(new QuadColorState(new Color(255, 255, 255, a)))
                .build()
                .render(matrix, x, y);

        float ts = 9.5f;
        // Centers the label by its measured width and the font height, with a half-pixel downward
        // nudge.
        float tx = x + w / 2f - Fonts.SfProRegular.get().getWidth(text, ts) / 2f;
        float ty = y + h / 2f - Fonts.SfProRegular.get().getHeight(ts) / 2f + 0.5f;

        Builder.text()
                .font(Fonts.SfProRegular.get())
                .text(text)
                .size(ts)
                .thickness(0.05f)
                .color(ColorUtils.rgba(255, 255, 255, hovered ? 255 : 220))
                .build()
                .render(matrix, tx, ty);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Only button 0 is handled here; other buttons go to the superclass.
        if (button != 0) return super.method_25402(mouseX, mouseY, button);

        // Any click outside the panel starts the close slide and is consumed.
        if (mouseX < panelX || mouseX > panelX + panelW || mouseY < panelY || mouseY > panelY + panelH) {
            requestClose();
            return true;
        }

        float pad = 12f;

        float inputX = panelX + pad;
        float inputY = panelY + 44f;
        float inputW = panelW - pad * 2f;
        float inputH = 18f;

        float btnY = inputY + inputH + 10f;
        float btnH = 18f;
        float btnGap = 8f;
        float btnW = (inputW - btnGap * 2f) / 3f;

        float addX = inputX;
        float remX = inputX + btnW + btnGap;
        float applyX = inputX + (btnW + btnGap) * 2f;

        if (isHover(mouseX, mouseY, addX, btnY, btnW, btnH)) {
            // The typed text is passed to storage as it is, with no checks here, and the field is
            // then cleared.
            storage.add(newNickField.method_1882());
            newNickField.method_1852("");
            return true;
        }
        if (isHover(mouseX, mouseY, remX, btnY, btnW, btnH)) {
            String sel = storage.getSelected();
            // Removes the current selection, not the row under the mouse.
            if (sel != null && !sel.isBlank()) storage.remove(sel);
            return true;
        }
        if (isHover(mouseX, mouseY, applyX, btnY, btnW, btnH)) {
            applySelected();
            return true;
        }

        float listX = panelX + pad;
        float listY = btnY + btnH + 10f;
        float listW = panelW - pad * 2f;
        float listH = (panelY + panelH) - pad - listY;

        if (mouseX >= listX && mouseX <= listX + listW && mouseY >= listY && mouseY <= listY + listH) {
            float rowH = 26f;
            // Converts the click to content coordinates and then to a row index; for example,
            // listY 100, scrollY 30 and mouseY 150 give localY 80 and idx 3.
            float localY = (float) mouseY - listY + scrollY;
            int idx = (int) (localY / rowH);
            List<String> alts = storage.getAlts();
            // Clicks below the last row fall through to the superclass.
            if (idx < 0 || idx >= alts.size()) return super.method_25402(mouseX, mouseY, button);

            String nick = alts.get(idx);
            if (nick == null || nick.isBlank()) return super.method_25402(mouseX, mouseY, button);

            float delPad = 28f;
            if (mouseX >= listX + listW - delPad) {
                storage.remove(nick);
                return true;
            }

            // A click anywhere else on a row only selects it; the session changes only through
            // Apply.
            storage.select(nick);
            return true;
        }

        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // With no overflow there is nothing to scroll, so the wheel goes to the superclass.
        if (maxScrollY <= 0f) return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);

        // Moves 18 px per wheel unit; a positive vertical amount lowers scrollY, moving the list
        // toward its top.
        scrollY -= (float) (verticalAmount * 18.0);
        if (scrollY < 0f) scrollY = 0f;
        if (scrollY > maxScrollY) scrollY = maxScrollY;
        return true;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Key code 256 closes with the slide instead of at once.
        if (keyCode == 256) {
            requestClose();
            return true;
        }

        // Key codes 257 and 335 add the field's text just like Add, whichever element has focus,
        // since they are checked before the superclass.
        if (keyCode == 257 || keyCode == 335) {
            storage.add(newNickField.method_1882());
            newNickField.method_1852("");
            return true;
        }

        return super.method_25404(keyCode, scanCode, modifiers);
    }

    private void requestClose() {
        // Repeated close requests are ignored, so the closing slide is not restarted.
        if (!openTarget) return;
        openTarget = false;
        slideAnim.timer.reset();
        slideAnim.update(false);
    }

    @Override
    public boolean method_25422() {
        // Returns false; closing goes through requestClose via key 256, outside clicks and the
        // override below.
        return false;
    }

    @Override
    public void method_25419() {
        // Routes the close through the slide; the actual screen switch happens in the draw pass.
        requestClose();
    }
}
