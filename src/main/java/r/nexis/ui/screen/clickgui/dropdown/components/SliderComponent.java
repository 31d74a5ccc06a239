/*
 * Draws one numeric setting as a horizontal slider row in the dropdown click GUI and lets the user
 * drag it. A left click on the bar strip sets dragging. While it stays set, handleMouseDragged
 * turns the pointer's x into a stepped, clamped value, writes it to the setting and sets the
 * animation targets. handleMouseRelease clears it. Each render call first eases the shown value,
 * the fill width and the accent colour toward their targets by a fixed fraction, so the animation
 * speed follows the frame rate. It then draws the name, bar, fill, handle and a boxed value label.
 */
package r.nexis.ui.screen.clickgui.dropdown.components;

import java.awt.Color;
import java.text.DecimalFormat;

import net.minecraft.class_332;

import org.joml.Matrix4f;

import r.nexis.functions.api.settings.impl.SliderSetting;
import r.nexis.functions.impl.render.Interface;
import r.nexis.ui.screen.clickgui.dropdown.ClickGui;
import r.nexis.ui.screen.clickgui.dropdown.api.SettingComponent;
import r.nexis.utils.math.MathUtil;
import r.nexis.utils.render.color.basic.ColorUtils;
import r.nexis.utils.render.font.msdf.Fonts;
import r.nexis.utils.render.font.msdf.MsdfFont;
import r.nexis.utils.render.shape.builders.Builder;
import r.nexis.utils.render.shape.builders.states.QuadColorState;
import r.nexis.utils.render.shape.builders.states.QuadRadiusState;
import r.nexis.utils.render.shape.builders.states.SizeState;
import r.nexis.utils.render.shape.renderers.impl.BuiltBlur;
import r.nexis.utils.render.shape.renderers.impl.BuiltBorder;
import r.nexis.utils.render.shape.renderers.impl.BuiltRectangle;
import r.nexis.utils.render.shape.renderers.impl.BuiltText;

public class SliderComponent implements SettingComponent {

    private final SliderSetting setting;
    private float x, y;
    private float width = 115;
    /**
     * Fixed row height, returned by getHeight whatever the value or name length.
     */
    private static final float HEIGHT = 24;
    /**
     * Set only by a left click on the bar and cleared by handleMouseRelease; handleMouseDragged
     * ignores movement while false.
     */
    private boolean dragging = false;

    // Цвета для слайдера
    private Color sliderColor = new Color(100, 100, 255);
    /**
     * The eased colour; it starts equal to the target and each updateSliderColor call moves it a
     * step toward targetSliderColor.
     */
    private Color currentSliderColor = sliderColor;
    private Color targetSliderColor = sliderColor;
    /**
     * Fraction of the remaining per-channel gap covered on each render call.
     */
    private static final float COLOR_TRANSITION_SPEED = 0.1f;

    // Переменные для плавной анимации
    private float currentValue = 0.0f;
    /**
     * targetValue and targetFillWidth are set on each drag event; currentValue and
     * currentFillWidth chase them in render, so with speed 0.2 a jump from 0 to 10 shows 2, 3.6,
     * 4.88 over the next three frames.
     */
    private float targetValue = 0.0f;
    private float currentFillWidth = 0.0f;
    private float targetFillWidth = 0.0f;
    private static final float INTERPOLATION_SPEED = 0.2f; // Скорость интерполяции (меньше = плавнее)


    /**
     * Starts current and target equal to the setting so the slider does not animate in when the
     * GUI opens.
     */
    public SliderComponent(SliderSetting setting) {
        this.setting = setting;
        // Инициализация значений при создании компонента
        this.currentValue = setting.get();
        this.targetValue = setting.get();
        // Maps the value to 0..1 and scales by the 102.5 px fill track; min 0, max 10 and value 5
        // give 0.5 × 102.5 = 51.25.
        float normalizedValue = (setting.get() - setting.min) / (setting.max - setting.min);
        this.currentFillWidth = normalizedValue * (width - 12.5f);
        this.targetFillWidth = this.currentFillWidth;
    }

    @Override
    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public float getHeight() {
        return HEIGHT;
    }

    /**
     * Each channel moves 10% of its gap and the int cast truncates; a red channel going from 100
     * to 150 reads 105, then 109 (109.5 truncated).
     */
    private void updateSliderColor() {
        int r = (int) (currentSliderColor.getRed() + (targetSliderColor.getRed() - currentSliderColor.getRed()) * COLOR_TRANSITION_SPEED);
        int g = (int) (currentSliderColor.getGreen() + (targetSliderColor.getGreen() - currentSliderColor.getGreen()) * COLOR_TRANSITION_SPEED);
        int b = (int) (currentSliderColor.getBlue() + (targetSliderColor.getBlue() - currentSliderColor.getBlue()) * COLOR_TRANSITION_SPEED);
        currentSliderColor = new Color(r, g, b);
    }

    @Override
    public void handleClick(double mouseX, double mouseY, int button) {
        // The hit box is 105 px wide and 6 tall, starting 5 px in and 12 px down from y, which
        // render has already shifted by 2. Only button 0 starts a drag.
        if (button == 0 && MathUtil.isHovered(mouseX, mouseY, x+ 5, y + 12, width - 10, 6)) {
            dragging = true;
            targetSliderColor = new Color(150, 150, 255); // Цвет при активации
        }
    }



    public void handleMouseRelease() {
        dragging = false;
        targetSliderColor = sliderColor; // Возвращаем исходный цвет
    }

    /**
     * Horizontal scroll of an over-long name while hovered; movingRight picks the direction and
     * the offset changes by 0.15 px per frame.
     */
    private float textOffset = 0f;
    private boolean isHovered = false;
    private boolean movingRight = true;
    private static final float TEXT_ANIMATION_SPEED = 0.15f;

    @Override
    public void render(class_332 context, int mouseX, int mouseY) {
        // ClickGui's fade alpha, used as an int 0..255 channel for every colour below.
        float alpha = ClickGui.getAlpha();
        Matrix4f matrix = context.method_51448().method_23760().method_23761();
        // Moves the stored y down 2 px for this frame. The shift stays in the field, so the layout
        // relies on setPosition setting y again before each render.
        y += 2;
        updateSliderColor();

        // Плавная интерполяция для значения и ширины заполнения
        currentValue += (targetValue - currentValue) * INTERPOLATION_SPEED;
        currentFillWidth += (targetFillWidth - currentFillWidth) * INTERPOLATION_SPEED;





        // Текст названия настройки
        String originalText = setting.getName();
        String limitedText = originalText;
        MsdfFont font = Fonts.SfMedium.get();
        float fontSize = 8f;
        float maxWidth = 70f;
        // Hover box over the name area, 70 px wide and 8 px tall; it drives both the scrolling and
        // the clip.
        isHovered = MathUtil.isHovered(
                mouseX,
                mouseY,
                x + 5f,
                y + 0.2f,
                maxWidth,
                fontSize
        );
        // Only names wider than 70 px are scrolled or trimmed; shorter names are drawn as they are
        // and keep a zero offset.
        if (font.getWidth(originalText, fontSize) > maxWidth) {
            if (isHovered) {
                float textWidth = font.getWidth(originalText, fontSize);
                // Lets the scroll run 8 px past the text's end; a 90 px name scrolls between 0 and
                // 28.
                float maxOffset = textWidth - maxWidth + 8;

                // Ping-pong motion: the offset runs up to maxOffset, flips direction, runs back to
                // 0 and flips again.
                if (movingRight) {
                    textOffset += TEXT_ANIMATION_SPEED;
                    if (textOffset >= maxOffset) {
                        textOffset = maxOffset;
                        movingRight = false;
                    }
                } else {
                    textOffset -= TEXT_ANIMATION_SPEED;
                    if (textOffset <= 0) {
                        textOffset = 0;
                        movingRight = true;
                    }
                }
                limitedText = originalText;
            } else {
                // Drops characters from the end, with no ellipsis, until the name fits 70 px. It
                // then resets the scroll so the next hover starts from the left.
                StringBuilder sb = new StringBuilder(originalText);
                while (font.getWidth(sb.toString(), fontSize) > maxWidth) {
                    sb.deleteCharAt(sb.length() - 1);
                }
                limitedText = sb.toString();
                textOffset = 0;
                movingRight = true;
            }
        }

        // While hovered the full-length name is drawn, so drawing is limited to the
        // integer-rounded 70 px name box; the matching call after the text ends that limit.
        if (isHovered) {
            context.method_44379(
                    (int)(x + 5f),
                    (int)(y + 0.2f),
                    (int)(x + 5f + maxWidth),
                    (int)(y + 1.5f + fontSize)
            );
        }

        BuiltText nameText = Builder.text()
                .font(Fonts.SfMedium.get())
                .text(limitedText)
                .color(Interface.isStyleDark() ?
                        ColorUtils.rgba(255, 255, 255, (int) alpha) :
                        ColorUtils.rgba(255, 255, 255, (int) alpha))
                .smoothness(0.45f)
                .size(8f)
                .thickness(0.05f)
                .build();

        // Drawing starts textOffset px to the left, so the scrolled part of the name slides out of
        // the clipped box.
        nameText.render(
                matrix,
                x + 5f - textOffset,
                y + 0.2f
        );

        if (isHovered) {
            context.method_44380();
        }





        // Ползунок
        float sliderWidth = width - 12.5f; // Ширина слайдера
        // The bar spans 102.5 px from x+4, the same track length the constructor and drag handler
        // use for the fill width.
        float sliderX = x + 4; // Отступ слева
        float sliderY = y + 12; // Расположение по Y

        // Фон слайдера
        BuiltRectangle sliderBg = Builder.rectangle()
                .size(new SizeState(sliderWidth, 5.5f))
                .color(new QuadColorState(
                        Interface.isNeutralGlass() ?
                                new Color(255, 255, 255, (int) (70f * (alpha / 255f))) :
                                new Color(45, 45, 45) // Темный фон
                ))
                .radius(new QuadRadiusState(0.9f))
                .build();

        // The background is drawn first so the fill and handle cover it.
        sliderBg.render(matrix, sliderX,  sliderY + 1.5);

        // Заполненная часть слайдера
        BuiltRectangle sliderFill = Builder.rectangle()
                .size(new SizeState(currentFillWidth, 5.5f))
                .color(Interface.isNeutralGlass() ?
                    new QuadColorState(
                            new Color(255, 255, 255, (int) alpha),
                            new Color(255, 255, 255, (int) alpha),
                            new Color(235, 235, 235, (int) alpha),
                            new Color(235, 235, 235, (int) alpha)
                           ) :
                new QuadColorState(
                        new Color((Interface.firstColor.getInt() >> 16) & 0xFF,
                                (Interface.firstColor.getInt() >> 8) & 0xFF,
                                (Interface.firstColor.getInt()) & 0xFF,
                                (int) alpha),

                        new Color((Interface.firstColor.getInt() >> 16) & 0xFF,
                                (Interface.firstColor.getInt() >> 8) & 0xFF,
                                (Interface.firstColor.getInt()) & 0xFF,
                                (int) alpha),

                        new Color((Interface.twinColor.getInt() >> 16) & 0xFF,
                                (Interface.twinColor.getInt() >> 8) & 0xFF,
                                (Interface.twinColor.getInt()) & 0xFF,
                                (int) alpha),

                        new Color((Interface.twinColor.getInt() >> 16) & 0xFF,
                                (Interface.twinColor.getInt() >> 8) & 0xFF,
                                (Interface.twinColor.getInt()) & 0xFF,
                                (int) alpha)
                )
                )
                .radius(new QuadRadiusState(0.9f))
                .build();

        sliderFill.render(matrix, sliderX,  sliderY + 1.5);

        // Ручка слайдера
        float handleX = sliderX + currentFillWidth - 5; // Позиция ручки на конце заполнения

        BuiltRectangle sliderHandle = Builder.rectangle()
                .size(new SizeState(7f, 7f)) // Размеры ручки (немного больше высоты полоски)
                .color(new QuadColorState(new Color(255, 255, 255, (int) alpha)))
                .radius(new QuadRadiusState(1f))
                .build();

        sliderHandle.render(matrix, handleX + 3f,  sliderY + 0.5f); // Центрируем ручку относительно ползунка

        // Отображение текущего значения
        String valueTextStr;
        // Uses the eased currentValue, so fractional numbers show mid-animation. Within 0.001 of
        // its truncated int, 3.0 prints as "3.0". Otherwise "#.##" gives 2.5 → "2.5" and 1.256 →
        // "1.26". A value of 2.9995 is not caught here and formats as "3".
        if (Math.abs(currentValue - (int)currentValue) < 0.001) { // Проверяем, является ли число целым
            valueTextStr = String.format("%.1f", currentValue);  // Целые числа отображаем с одним знаком после запятой (0.0, 1.0, 2.0)
        } else {
            DecimalFormat df = new DecimalFormat("#.##");
            valueTextStr = df.format(currentValue); // Дробные числа с точностью до 2 знаков (0.33, 0.5, 1.25)
        }

        BuiltText valueText = Builder.text()
                .font(Fonts.SfMedium.get())
                .text(valueTextStr)
                .size(8) // Размер шрифта для значения
                .thickness(0.05f)
                .color(new Color(200, 200, 200, (int) alpha))
                .build();

        // The label is right-aligned so it ends 8 px before the row's right edge, whatever its
        // width.
        float textWidth = Fonts.SfMedium.get().getWidth(valueTextStr, 8f); // Ширина текста для правильного позиционирования
        float textHeight = 8f;
        float padding = 2.0f; // Отступы вокруг текста

        // Создаем цвет с нужными значениями или используем определенный цвет для нейтрального стиля
        int rFirst = Interface.isNeutralGlass() ? 245 : (Interface.firstColor.getInt() >> 16) & 0xFF;
        int gFirst = Interface.isNeutralGlass() ? 245 : (Interface.firstColor.getInt() >> 8) & 0xFF;
        int bFirst = Interface.isNeutralGlass() ? 247 : Interface.firstColor.getInt() & 0xFF;

        // The box is the text width plus 5.4 px wide (2 × 2.2 + 1) and 12 px tall. It is drawn 2
        // px left of and above the label so the text sits inside it.
        BuiltBlur background = Builder.blur()
                .size(new SizeState(textWidth + padding * 2.2 + 1.0, textHeight + padding * 2.0f))
                .radius(new QuadRadiusState(2f)) // Скругленные углы фона
                .color(new QuadColorState(ColorUtils.rgba(rFirst, gFirst, bFirst, (int) (alpha * 1f))))
                .build();

        background.render(matrix,  x + width - textWidth - 8f - padding, y + 1.0f - padding);

        BuiltBorder border = Builder.border()
                .size(new SizeState(textWidth + padding * 2.2 + 1.0, textHeight + padding * 2.0f))
                .radius(new QuadRadiusState(2f))
                .thickness(0.007f)
                .smoothness(0.7f, 0.7f)
                .color(new QuadColorState(
                        Interface.isNeutralGlass() ? ColorUtils.rgba(255, 255, 255, (int) (85f * (alpha / 255f))) :
                                ColorUtils.darkenWithAlpha(ColorUtils.rgba(
                                        ColorUtils.red(Interface.firstColor.getInt()),
                                        ColorUtils.green(Interface.firstColor.getInt()),
                                        ColorUtils.blue(Interface.firstColor.getInt()),
                                        105), 0.6f)
                ))
                .build();

        // Drawn at the same origin and size as the blur box so the outline matches it.
        border.render(matrix,  x + width - textWidth - 8f - padding, y + 1.0f - padding);


        valueText.render(matrix,x + width - textWidth - 8f,  y + 0.2f);
    }

    /**
     * Maps the pointer over a 105 px span from x+5; with x = 0 a pointer at 57.5 gives (57.5 − 5)
     * / 105 = 0.5. Positions outside the span clamp to 0 or 1.
     */
    public void handleMouseDragged(double mouseX, double mouseY) {
        if (dragging) {
            float sliderWidth = width - 10f; // Учитываем отступы для слайдера
            float normalizedValue = (float) MathUtil.clamp((mouseX - (x + 5f)) / sliderWidth, 0.0, 1.0);
            float range = setting.max - setting.min;
            // Рассчитываем новое значение с учетом шага
            float newValue = setting.min + normalizedValue * range;
            // Округляем до ближайшего шага
            newValue = Math.round(newValue / setting.increment) * setting.increment;
            // Ограничиваем значение в пределах min и max
            newValue = MathUtil.clamp(newValue, setting.min, setting.max);
            // Устанавливаем значение
            setting.set(newValue);
            // Сразу обновляем целевое значение для анимации
            targetValue = newValue;
            // The fill target uses the unrounded position, so the fill follows the pointer
            // smoothly while the value label snaps to steps.
            targetFillWidth = normalizedValue * (width - 12.5f);
        }
    }

    @Override
    public boolean isVisible() {
        // Visibility comes straight from the setting's own flag.
        return setting.visible.get();
    }
}
