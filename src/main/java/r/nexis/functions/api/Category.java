package r.nexis.functions.api;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum Category {
    Combat("Combat", "h"),
    Movement("Movement", "g"),
    Render("Render", "0"),
    Player("Player", "9"),
    Visual("Visual", "\ue00e"),
    Utilities("Mist", "v");

    private final String displayName;
    private final String icon;

    /**
     * Leaves out Combat and builds a new array on every call.
     */
    public static Category[] getVisibleCategories() {
        return new Category[]{Movement, Render, Player, Visual, Utilities};
    }
}
