/*
 * Recognises login and registration commands by prefix and masks everything after the command with
 * asterisks, leaving other text unchanged.
 */
package r.nexis.functions.impl.utils;

import r.nexis.functions.api.Category;
import r.nexis.functions.api.Function;
import r.nexis.functions.api.FunctionAdd;

@FunctionAdd(name = "PasswordProtect", alias = "Password Protect", category = Category.Utilities, description = "Блюрит пароли в чате")
public class PasswordProtect extends Function {

    /**
     * Each prefix includes its trailing space, so "/login" alone or "/logout x" is not matched,
     * and "/l " cannot catch "/log x".
     */
    private static final String[] PASSWORD_COMMANDS = {
        "/l ", "/log ", "/login ",
        "/r ", "/reg ", "/register "
    };

    public static boolean shouldBlur(String text) {
        if (text == null || text.isEmpty()) return false;

        String lowerText = text.toLowerCase();
        for (String cmd : PASSWORD_COMMANDS) {
            if (lowerText.startsWith(cmd)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps the command in its original case and stars every remaining character, spaces included;
     * for example, "/L Secret 1" becomes "/L ********".
     */
    public static String getBlurredText(String text) {
        if (text == null || text.isEmpty()) return text;

        String lowerText = text.toLowerCase();
        for (String cmd : PASSWORD_COMMANDS) {
            if (lowerText.startsWith(cmd)) {
                String originalCmd = text.substring(0, cmd.length());
                String password = text.substring(cmd.length());

                String stars = "*".repeat(Math.max(0, password.length()));
                return originalCmd + stars;
            }
        }

        return text;
    }
}
