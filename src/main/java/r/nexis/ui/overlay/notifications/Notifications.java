/*
 * Keeps a static, newest-first list of up to seven toast notifications and draws them stacked
 * under the screen centre on each frame. The notify, warn, error, on and off methods all pass
 * through addNotification, which puts the new entry at the front and reassigns every entry's
 * target vertical offset. Each render pass walks a copy of the list, calling update to ease alpha,
 * offset and width toward their targets and then render to draw a glass panel, an icon and text
 * with an optional semibold word. An entry removes itself from the shared list once faded, and
 * while the isChatOpen check holds (and UnHook.unhooked is false) one long-lived entry is shown.
 */
package r.nexis.ui.overlay.notifications;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_408;

import org.joml.Matrix4f;

import r.nexis.core.UnHook;
import r.nexis.functions.impl.render.Interface;
import r.nexis.utils.render.LiquidGlass;
import r.nexis.utils.render.color.basic.ColorUtils;
import r.nexis.utils.render.font.msdf.Fonts;
import r.nexis.utils.render.shape.builders.Builder;
import r.nexis.utils.render.shape.builders.states.QuadRadiusState;

public class Notifications {
    /**
     * Index 0 is the newest entry; update and updateTargetOffsets both rely on this order, and
     * update can remove entries while render is iterating.
     */
    private static final List<Notification> notifications = new ArrayList<>();
    private static final int MAX_NOTIFICATIONS = 7;
    private static final float NOTIFICATION_HEIGHT = 15.2f;
    /**
     * The negative spacing makes slots overlap, so consecutive entries sit 15.2 - 5 = 10.2 units
     * apart.
     */
    private static final float SPACING = -5f;
    private static final float ANIMATION_SPEED = 0.2f;
    private static final float ICON_SIZE = 14f;
    private static final float TEXT_PADDING = 5f;
    /**
     * Holds the entry created when chat opened so the same entry can be faded when chat closes;
     * null means none is being shown.
     */
    private static Notification chatOpenNotification = null;

    public enum Type {
        NOTIFY, WARN, ERROR, ON, OFF
    }

    public static class Notification {
        private final String text;
        private final String highlightedWord;
        private final long durationMs;
        private final Type type;
        private float alpha;
        private float targetAlpha;
        private float yOffset;
        private float targetYOffset;
        private final long startTime;
        private long lastUpdateTime;
        private float currentWidth;
        private float targetWidth;
        private boolean showBorder;
        /**
         * -1 means no border animation is running; update checks for it before timing the
         * animation.
         */
        private long borderAnimationStartTime = -1;
        private static final float BORDER_ANIMATION_DURATION = 1.15f;
        private static final float BORDER_COLOR_ANIMATION_DURATION = 0.24f;
        /**
         * Computed once from the icon glyph width, because neither text nor type can change after
         * construction.
         */
        private final float iconBgWidth;

        public Notification(String text, String highlightedWord, long durationMs, Type type) {
            this.text = text;
            // A null highlight becomes empty so that render can call isEmpty and contains on it
            // without a null check.
            this.highlightedWord = highlightedWord != null ? highlightedWord : "";
            this.durationMs = durationMs;
            this.type = type;
            this.alpha = 0f;
            this.targetAlpha = 1f;
            this.yOffset = 0f;
            this.targetYOffset = 0f;
            this.currentWidth = 0f;
            this.startTime = System.currentTimeMillis();
            this.lastUpdateTime = startTime;
            this.showBorder = false;
            this.iconBgWidth = Fonts.AsyncIcons.get().getWidth(getIconForType(), 11.5f) + 6f;
        }

        /**
         * Called once per frame before render. It eases values toward their targets, starts the
         * fade once the duration has passed, ends the border animation, and removes the entry when
         * it is nearly invisible.
         */
        public void update() {
            long currentTime = System.currentTimeMillis();
            // The step is capped at 0.016 s, so a long pause cannot make the eased values
            // overshoot in one jump.
            float deltaTime = Math.min((currentTime - lastUpdateTime) / 1000f, 0.016f);
            lastUpdateTime = currentTime;

            // Анимация появления/исчезновения
            float appearanceSpeed = ANIMATION_SPEED * (currentTime - startTime > durationMs ? 0.94f : 1.15f);
            // Each frame moves the value a fraction of its remaining gap: before expiry 0.2 * 1.15
            // * 0.016 * 60 = 0.2208, so alpha goes 0 to about 0.22 on the first frame; after
            // expiry the factor drops to 0.2 * 0.94 * 0.96 = 0.18048.
            alpha += (targetAlpha - alpha) * appearanceSpeed * deltaTime * 60;
            yOffset += (targetYOffset - yOffset) * appearanceSpeed * deltaTime * 60;

            // Расчёт ширины
            float textWidth = Fonts.SfProRegular.get().getWidth(text, 9f);
            // The width is recomputed every frame from the text, and render overwrites
            // currentWidth again later in the same frame.
            targetWidth = iconBgWidth + TEXT_PADDING * 2 + textWidth;
            currentWidth += (targetWidth - currentWidth) * ANIMATION_SPEED;

            // Начало затухания
            if (currentTime - startTime > durationMs && durationMs != CHAT_NOTIFICATION_DURATION) {
                // The chat entry is excluded by its sentinel duration, so it fades only when the
                // static render sets its targetAlpha to 0.
                targetAlpha = 0f;
                float fadeOutSpeed = 0.001f;
                alpha += (targetAlpha - alpha) * fadeOutSpeed * deltaTime * 60;
            }

            // Анимация рамки
            if (showBorder && borderAnimationStartTime != -1) {
                // After 1.15 s the border flag and start time are reset, so each
                // triggerBorderAnimation call runs the animation once.
                float elapsedTime = (currentTime - borderAnimationStartTime) / 1000f;
                if (elapsedTime >= BORDER_ANIMATION_DURATION) {
                    showBorder = false;
                    borderAnimationStartTime = -1;
                }
            }

            // Удаление уведомления
            if (targetAlpha == 0f && alpha < 0.01f) {
                // This removes from the live list, which is why the static render iterates over a
                // copy; offsets are reassigned so later entries slide up.
                notifications.remove(this);
                updateTargetOffsets();
            }
        }

        /**
         * The chat text gets its own glyph whatever its type; otherwise NOTIFY, WARN, ERROR and
         * any unmatched type share "C", while ON and OFF have distinct glyphs.
         */
        private String getIconForType() {
            if (text.equals("Чат открыт! Это тестовое уведомление.")) {
                return "F";
            }
            switch (type) {
                case NOTIFY: return "C";
                case WARN: return "C";
                case ERROR: return "C";
                case ON: return "H";
                case OFF: return "I";
                default: return "C";
            }
        }

        /**
         * Returns a per-type RGB with alpha scaled to 0-255; for example, alpha 0.5 gives (int)
         * 127.5 = 127.
         */
        private int getHighlightColor() {
            switch (type) {
                case WARN: return ColorUtils.rgba(255, 167, 38, (int)(255 * alpha));
                case ERROR: return ColorUtils.rgba(229, 57, 53, (int)(255 * alpha));
                case ON: return ColorUtils.rgba(66, 245, 158, (int)(255 * alpha));
                case OFF: return ColorUtils.rgba(239, 83, 80, (int)(255 * alpha));
                default: return ColorUtils.rgba(100, 181, 246, (int)(255 * alpha));
            }
        }

        /**
         * Draws at (x, y + yOffset) using values update has already eased this frame: a glass
         * panel, the icon in a colour that cycles between two Interface colours, then the text.
         */
        public void render(class_332 context, float x, float y) {
            Matrix4f matrix = context.method_51448().method_23760().method_23761();
            float renderY = y + yOffset;
            // Alpha is clamped to 0..1 before conversion, because the eased value can drift
            // slightly past its bounds.
            alpha = Math.max(0f, Math.min(1f, alpha));
            int alphaValue = (int)(255 * alpha);

            // Цвета для анимации
            float colorAnimationDuration = 2f;
            float elapsedTime = System.nanoTime() / 1_000_000_000f;
            // A sine over wall-clock nanoseconds, shifted into 0..1, with a 2 s period: blend is
            // 0.5 at t = 0, 1 at t = 0.5 s and 0 at t = 1.5 s. It linearly mixes firstColor toward
            // twinColor for each channel.
            float blend = (float)(Math.sin(2.0 * Math.PI * elapsedTime / colorAnimationDuration) + 1.0) / 2.0f;
            int red = (int)(ColorUtils.red(Interface.firstColor.getInt()) +
                    (ColorUtils.red(Interface.twinColor.getInt()) - ColorUtils.red(Interface.firstColor.getInt())) * blend);
            int green = (int)(ColorUtils.green(Interface.firstColor.getInt()) +
                    (ColorUtils.green(Interface.twinColor.getInt()) - ColorUtils.green(Interface.firstColor.getInt())) * blend);
            int blue = (int)(ColorUtils.blue(Interface.firstColor.getInt()) +
                    (ColorUtils.blue(Interface.twinColor.getInt()) - ColorUtils.blue(Interface.firstColor.getInt())) * blend);

            // Расчёт параметров
            float iconWidth = Fonts.AsyncIcons.get().getWidth(getIconForType(), 11.5f);
            float iconTextSpacing = 6f;
            float dividerWidth = 1f;
            float dividerPadding = 4f;
            float padding = TEXT_PADDING;
            float textWidth = Fonts.SfProRegular.get().getWidth(text, 9f);
            float totalWidth = iconWidth + iconTextSpacing + dividerWidth + dividerPadding * 2 + textWidth + padding * 2;

            // Only the first occurrence is split out. For text "Module Fly enabled" with highlight
            // "Fly", before is "Module ", after is " enabled", and the middle is measured with the
            // semibold font, so the width matches what is drawn.
            if (!highlightedWord.isEmpty() && text.contains(highlightedWord)) {
                String before = text.substring(0, text.indexOf(highlightedWord));
                String highlight = highlightedWord;
                String after = text.substring(text.indexOf(highlightedWord) + highlightedWord.length());
                textWidth = Fonts.SfProRegular.get().getWidth(before, 9f) +
                        Fonts.SfSemiBold.get().getWidth(highlight, 9f) +
                        Fonts.SfProRegular.get().getWidth(after, 9f);
                totalWidth = iconWidth + iconTextSpacing + dividerWidth + dividerPadding * 2 + textWidth + padding * 2;
            }

            // Анимация ширины
            targetWidth = totalWidth;
            // This eases toward the measured width and then subtracts a fixed 2 units every frame,
            // after update has already eased the same field.
            currentWidth += (targetWidth - currentWidth) * ANIMATION_SPEED - 2f;

            // Центрирование фона
            float totalX = x + (targetWidth - currentWidth) / 2;

            // 1. Фон и обводка
            LiquidGlass.panel(matrix, totalX, renderY, currentWidth, NOTIFICATION_HEIGHT,
                    new QuadRadiusState(3f), alpha);

            // 2. Иконка
            float currentX = totalX + padding;
            // Fixed offset that places the 11.5-size icon glyph inside the 15.2-high panel.
            float iconY = renderY + 1.8499999f;
            Builder.text()
                    .font(Fonts.AsyncIcons.get())
                    .text(getIconForType())
                    .color(ColorUtils.rgba(red, green, blue, alphaValue))
                    .size(11.5f)
                    .spacing(0.3f)
                    .thickness(0.07f)
                    .centered(false)
                    .build()
                    .render(matrix, currentX, iconY);

            // 3. Текст
            currentX += iconWidth + iconTextSpacing - 3f;
            // The text baseline sits 7.6 - 5.17 = 2.43 units below the top of the panel.
            float textY = renderY + 7.6f - 5.17f;
            float tempX = currentX;

            if (!highlightedWord.isEmpty() && text.contains(highlightedWord)) {
                String before = text.substring(0, text.indexOf(highlightedWord));
                String highlight = highlightedWord;
                String after = text.substring(text.indexOf(highlightedWord) + highlightedWord.length());

                if (!before.isEmpty()) {
                    Builder.text()
                            .font(Fonts.SfProRegular.get())
                            .text(before)
                            .smoothness(0.5f)
                            .color(ColorUtils.rgba(18, 18, 24, alphaValue))
                            .size(9f)
                            .build()
                            .render(matrix, tempX, textY);
                    // The cursor advances by the measured width of each drawn piece, so the
                    // highlight and the tail follow without a gap.
                    tempX += Fonts.SfProRegular.get().getWidth(before, 9f);
                }

                Builder.text()
                        .font(Fonts.SfSemiBold.get())
                        .text(highlight)
                        .smoothness(0.5f)
                        .gradient(ColorUtils.rgba(28, 28, 36, alphaValue), ColorUtils.rgba(12, 12, 18, alphaValue))
                        .size(9f)
                        .build()
                        .render(matrix, tempX, textY);
                // The highlighted word is always drawn, even when before and after are empty,
                // since it was found inside the text.
                tempX += Fonts.SfSemiBold.get().getWidth(highlight, 9f);

                if (!after.isEmpty()) {
                    Builder.text()
                            .font(Fonts.SfProRegular.get())
                            .text(after)
                            .smoothness(0.5f)
                            .color(ColorUtils.rgba(18, 18, 24, alphaValue))
                            .size(9f)
                            .build()
                            .render(matrix, tempX, textY);
                }
            } else {
                Builder.text()
                        .font(Fonts.SfProRegular.get())
                        .text(text)
                        .smoothness(0.5f)
                        .color(ColorUtils.rgba(18, 18, 24, alphaValue))
                        .size(9f)
                        .build()
                        .render(matrix, currentX, textY);
            }
        }

        /**
         * Starts the 1.15 s border timer that update clears; on and off call it before adding the
         * entry.
         */
        public void triggerBorderAnimation() {
            this.showBorder = true;
            this.borderAnimationStartTime = System.currentTimeMillis();
        }
    }

    /**
     * Duration is in milliseconds from construction; after it passes, update starts the fade and
     * the entry removes itself once alpha is below 0.01.
     */
    public static void notify(String text, String highlightedWord, long durationMs) {
        addNotification(new Notification(text, highlightedWord, durationMs, Type.NOTIFY));
    }

    public static void warn(String text, String highlightedWord, long durationMs) {
        addNotification(new Notification(text, highlightedWord, durationMs, Type.WARN));
    }

    public static void error(String text, String highlightedWord, long durationMs) {
        addNotification(new Notification(text, highlightedWord, durationMs, Type.ERROR));
    }

    /**
     * Same as notify, but also starts the border animation; off does the same for the OFF type.
     */
    public static void on(String text, String highlightedWord, long durationMs) {
        Notification notification = new Notification(text, highlightedWord, durationMs, Type.ON);
        notification.triggerBorderAnimation();
        addNotification(notification);
    }

    public static void off(String text, String highlightedWord, long durationMs) {
        Notification notification = new Notification(text, highlightedWord, durationMs, Type.OFF);
        notification.triggerBorderAnimation();
        addNotification(notification);
    }

    private static void addNotification(Notification notification) {
        if (notifications.size() >= MAX_NOTIFICATIONS) {
            // When seven entries exist, the last (oldest) is dropped before inserting, so the list
            // never exceeds MAX_NOTIFICATIONS.
            notifications.remove(notifications.size() - 1);
        }
        // Inserting at index 0 puts the newest entry at the top and pushes the others down one
        // slot.
        notifications.add(0, notification);
        updateTargetOffsets();
    }

    private static final String CHAT_OPEN_TEXT = "Чат открыт! Это тестовое уведомление.";
    private static final String CHAT_HIGHLIGHT = "Чат открыт";
    /**
     * Sentinel duration; update compares durationMs against it to exempt the chat entry from timed
     * fade-out.
     */
    private static final long CHAT_NOTIFICATION_DURATION = 99999999;

    private static void updateTargetOffsets() {
        for (int i = 0; i < notifications.size(); i++) {
            // Slot i targets i * 10.2, for example 30.6 for index 3; yOffset then eases toward it.
            notifications.get(i).targetYOffset = i * (NOTIFICATION_HEIGHT + SPACING);
        }
    }

    /**
     * The caller's y is advanced by 10.2 for each drawn entry, and each entry also adds its own
     * yOffset.
     */
    public static void render(class_332 context, float centerX, float y) {
        class_310 mc = class_310.method_1551();
        // The chat entry is driven by whether the field_1755 screen is a class_408.
        boolean isChatOpen = mc.field_1755 instanceof class_408;

        // Управление уведомлением о чате
        if (isChatOpen && chatOpenNotification == null && !UnHook.unhooked) {
            // Created only once per opening, because the field must be null; it is skipped while
            // UnHook.unhooked is set.
            chatOpenNotification = new Notification(CHAT_OPEN_TEXT, CHAT_HIGHLIGHT, CHAT_NOTIFICATION_DURATION, Type.NOTIFY);
            addNotification(chatOpenNotification);
        } else if (!isChatOpen && chatOpenNotification != null) {
            // Fading rather than removing it directly lets update drop it once alpha falls below
            // 0.01; clearing the field lets a later opening create a new entry.
            chatOpenNotification.targetAlpha = 0f;
            chatOpenNotification = null;
        }

        // Рендеринг всех уведомлений
        for (Notification notification : new ArrayList<>(notifications)) {
            // Update runs first, so the x below uses this frame's eased width to centre the panel
            // on centerX.
            notification.update();
            float x = centerX - notification.currentWidth / 2f;
            notification.render(context, x, y);
            y += NOTIFICATION_HEIGHT + SPACING;
        }
    }

    /**
     * Anchors the stack at half the width and 40 units below half the height reported by
     * method_22683().
     */
    public static void render(class_332 context) {
        class_310 mc = class_310.method_1551();
        float centerX = mc.method_22683().method_4486() / 2f;
        float y = mc.method_22683().method_4502() / 2f + 40;
        render(context, centerX, y);
    }
}
