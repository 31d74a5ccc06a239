/*
 * Holds the function components filed under one uppercased letter and stacks them vertically, 3
 * apart. render positions and draws each component every frame, and passes the description of a
 * hovered component's function to ClickGui. Key, drag, release and typed-character events go to
 * every component in insertion order, and each component decides whether the event concerns it.
 * The height is the sum of the component heights plus the gaps, and a scroll hit covers that
 * stacked area, 120 wide.
 */
package r.nexis.ui.screen.clickgui.dropdown;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

import net.minecraft.class_332;

import r.nexis.ui.screen.clickgui.dropdown.functions.FunctionComponent;
import r.nexis.utils.math.MathUtil;
import r.nexis.utils.math.animations.Animation;
import r.nexis.utils.math.animations.Easing;

@Getter
public class LetterGroup {
    private final char letter;
    private final List<FunctionComponent> functions = new ArrayList<>();
    /**
     * The Lombok setters write x and y only; setPosition also moves the components.
     */
    @Setter
    private float x, y;

    /**
     * Zero, so no header height is reserved: setPosition starts the components at y, and the
     * header hover and click checks use a height of 0.
     */
    private static final float LETTER_HEIGHT = 0;
    private static final float FUNCTION_SPACING = 3;

    private final Animation hoverAnimation = new Animation(200, 1.0, true, Easing.BOTH_SINE);

    public LetterGroup(char letter) {
        // Because the letter is uppercased, 'a' and 'A' give the same group letter.
        this.letter = Character.toUpperCase(letter);
    }

    public void addFunction(FunctionComponent function) {
        functions.add(function);
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;

        // Each component's place depends on the heights above it, so positions are only current as
        // of the last call.
        updateFunctionsPosition();
    }

    private void updateFunctionsPosition() {
        float currentY = y + LETTER_HEIGHT;
        for (FunctionComponent function : functions) {
            function.setPosition(x + 2, currentY);
            // Each component starts after the previous one's full height plus 3. For example,
            // heights 20 and 30 at y 100 place them at 100 and 123.
            currentY += function.getTotalHeight() + FUNCTION_SPACING;
        }
    }

    public float getTotalHeight() {
        float height = 0;
        for (FunctionComponent function : functions) {
            height += function.getTotalHeight() + FUNCTION_SPACING;
        }
        // Subtracting one spacing removes the gap after the last component: heights 20 and 30 give
        // 53. With no components the result is -3.
        return height - FUNCTION_SPACING;
    }

    public void render(class_332 context, int mouseX, int mouseY) {
        ClickGui.getAlpha();

        context.method_51448().method_23760().method_23761();

        boolean isHovered = MathUtil.isHovered(mouseX, mouseY, x, y, 120, LETTER_HEIGHT);

        hoverAnimation.update(isHovered);


        // Drawing starts at y+2, not at y as setPosition uses, and the setPosition call below
        // replaces the earlier placement every frame.
        float functionY = y + 2;
        for (FunctionComponent function : functions) {

            function.setPosition(x + 2, functionY);
            function.render(context, mouseX, mouseY);

            // Hover is tested after the component is drawn and uses the position just set.
            if(MathUtil.isHovered(mouseX, mouseY, function.getX(), function.getY(), function.getWidth(), function.getTotalHeight())) {
                ClickGui.setDescription(function.getFunction().getDescription());
            }
            functionY += function.getTotalHeight() + FUNCTION_SPACING;
        }
    }


    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // The scroll is claimed whenever the pointer is over the 120-wide stacked area, before any
        // component is asked. Returning true only reports the hit; nothing scrolls here.
        if(MathUtil.isHovered(mouseX, mouseY, x, y, 120, getTotalHeight())) {
            return true;
        }

        for (FunctionComponent function : functions) {
            if(function.isHovered(mouseX, mouseY)) {
                return true;
            }
        }

        return false;
    }

    public void handleClick(double mouseX, double mouseY, int button) {
        // The header box has height 0, so how often this returns early depends on
        // MathUtil.isHovered; every other click goes to all components.
        if(MathUtil.isHovered(mouseX, mouseY, x, y, 120, 0)) {
            return;
        }

        for (FunctionComponent function : functions) {
            function.handleClick(mouseX, mouseY, button);
        }
    }

    public void handleKeyPress(int keyCode, int scanCode, int modifiers) {
        for (FunctionComponent function : functions) {
            // Every key reaches each component through three handlers, in this order.
            function.handleKeyPress(keyCode, scanCode, modifiers);
            function.handleKeyPressStringComponent(keyCode, scanCode, modifiers);
            function.handleKeyPressBindComponent(keyCode, scanCode, modifiers);
        }


    }

    public void handleMouseDragged(double mouseX, double mouseY) {
        for (FunctionComponent function : functions) {
            function.handleMouseDragged(mouseX, mouseY);
        }
    }

    public void handleMouseRelease() {
        for (FunctionComponent function : functions) {
            function.handleMouseRelease();
        }
    }

    public void handleCharTyped(char chr, int modifiers) {
        for (FunctionComponent function : functions) {
            function.handleCharTyped(chr, modifiers);
        }
    }
}
