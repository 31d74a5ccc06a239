/*
 * Derives a machine fingerprint by joining system properties, the processor count and two
 * environment values with '|' and hashing the text with SHA-256. startProtection computes that
 * fingerprint, stores it in the cache as unconfirmed and then stops the client; getCurrentHWID has
 * no side effects and can be called on its own.
 */
package r.nexis.utils.hwid;

import net.minecraft.class_310;
import org.apache.logging.log4j.LogManager;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

/**
 * HWID of this machine and the protection that checks it.
 */
public class HWIDManager {
    /** SHA-256 (hex) of this machine's user, system, processor and computer name. */
    public static String getCurrentHWID() {
        // Missing properties become empty strings, while a missing environment variable becomes
        // the text "null" through String.valueOf, so the hash is still stable on systems that lack
        // them.
        String ids = String.join("|",
                System.getProperty("user.name", ""),
                System.getProperty("os.name", ""),
                System.getProperty("os.arch", ""),
                String.valueOf(Runtime.getRuntime().availableProcessors()),
                String.valueOf(System.getenv("PROCESSOR_IDENTIFIER")),
                String.valueOf(System.getenv("COMPUTERNAME")));
        try {
            // The 32-byte digest becomes 64 lowercase hex characters.
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(ids.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this is not expected to be reached.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Checks this machine's HWID. Confirming it needs the licence server, which this build does not
     * know, so it is refused: the refusal is cached and the client stops.
     */
    public static void startProtection() {
        String hwid = getCurrentHWID();
        // Written before stopping so the refusal is stored even though the client exits right
        // after.
        HWIDCache.saveCache(hwid, false);
        LogManager.getLogger(HWIDManager.class).error("HWID {} is not confirmed, the client stops", hwid);
        class_310.method_1551().method_1592();
    }
}
