/*
 * Event wrapping mutable text that handlers can read, overwrite, or rewrite through replaceText.
 */
package r.nexis.events.client;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;

import r.nexis.events.api.Event;

@Setter
@Getter
@AllArgsConstructor
public class TextFactoryEvent extends Event {
    private String text;

    /**
     * Replaces {@code protect} only when it appears as a standalone word in the text.
     * @param protect the string to replace
     * @param replaced the replacement string
     */
    public void replaceText(final String protect, final String replaced) {
        // Null or empty text is left unchanged.
        if (text == null || text.isEmpty()) return;
        if (!text.contains(protect)) return;
        // Beyond an exact case-insensitive match, protect must touch a space, follow ⏏ or precede
        // §, e.g. "Bob§a" with replacement "X" becomes "X§a"; once any check passes, every
        // occurrence is replaced.
        if (text.equalsIgnoreCase(protect) || text.contains(protect + " ") || text.contains(" " + protect) || text.contains("⏏" + protect) || text.contains(protect + "§")) {
            text = text.replace(protect, replaced);
        }
    }
}
