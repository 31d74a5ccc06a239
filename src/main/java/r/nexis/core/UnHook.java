/*
 * Global static state: an unhooked flag that starts as true, an optional resource pack folder, and
 * a code string that its setter keeps non-null.
 */
package r.nexis.core;

import java.io.File;

/**
 * Global storage for the "unhook" security code.
 */
public final class UnHook {
    private UnHook() {}

    public static boolean unhooked = true;

    // Resource pack folder; null until set
    public static File resourcePackFolder = null;

    private static String code = "";

    public static String getCode() {
        return code;
    }

    public static void setCode(String newCode) {
        // Null is stored as an empty string, so getCode never returns null.
        code = newCode == null ? "" : newCode;
    }
}
