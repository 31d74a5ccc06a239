/*
 * Persists the result of a hardware-ID license check to a file in the working directory, so later
 * runs can reuse it for a limited time. saveCache builds a CacheEntry whose checksum hashes its
 * fields with a fixed key. It then serializes the entry with Gson, encrypts the JSON with AES and
 * Base64, and writes it. loadCache reverses each step and deletes the file when parsing or the
 * checksum check fails. loadCache ignores the timestamp, so callers apply isCacheValid to the
 * loaded entry. Most failures are swallowed, so callers usually see only null.
 */
package r.nexis.utils.hwid;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * HWID Cache Manager
 * Stores license validation cache
 */
public class HWIDCache {
    private static final String CACHE_FILE = ".cascade_license";
    private static final int CACHE_VALID_HOURS = 24; // Cache valid for 24 hours
    private static final String ENCRYPTION_KEY = "REPLACE_WITH_CACHE_KEY_0000000"; // Fixed encryption key

    /**
     * Gson-serialized record; the checksum ties hwid, valid and timestamp together, so editing any
     * one field in the file makes isChecksumValid fail.
     */
    public static class CacheEntry {
        public String hwid;
        public boolean valid;
        public long timestamp;
        public String checksum;

        /**
         * Used when Gson builds an entry from JSON.
         */
        public CacheEntry() {}
        
        public CacheEntry(String hwid, boolean valid, long timestamp) {
            this.hwid = hwid;
            this.valid = valid;
            this.timestamp = timestamp;
            this.checksum = calculateChecksum(hwid, valid, timestamp);
        }

        private String calculateChecksum(String hwid, boolean valid, long timestamp) {
            try {
                // Concatenates the fields' string forms before the key, so hwid "abc", valid true
                // and timestamp 5000 give "abctrue5000" followed by the key, then SHA-256 and
                // Base64.
                String data = hwid + valid + timestamp + ENCRYPTION_KEY;
                MessageDigest digest = MessageDigest.getInstance("SHA-256");
                byte[] hash = digest.digest(data.getBytes());
                return Base64.getEncoder().encodeToString(hash);
            } catch (Exception e) {
                return "";
            }
        }

        /**
         * Recomputes from the current fields; a checksum missing from the JSON stays null and
         * never matches.
         */
        public boolean isChecksumValid() {
            String expected = calculateChecksum(hwid, valid, timestamp);
            return expected.equals(checksum);
        }
    }

    /**
     * Save HWID validation cache
     * @param hwid Validated HWID
     * @param isValid Whether HWID is valid
     */
    public static void saveCache(String hwid, boolean isValid) {
        try {
            // The save time becomes the timestamp that isCacheValid measures age from.
            CacheEntry entry = new CacheEntry(hwid, isValid, System.currentTimeMillis());
            
            Gson gson = new Gson();
            String json = gson.toJson(entry);
            
            // Encrypt, falling back to plain text on failure
            String encrypted = encrypt(json);
            
            File cacheFile = new File(CACHE_FILE);
            // Overwrites any earlier cache at a path relative to the working directory.
            Files.write(cacheFile.toPath(), encrypted.getBytes());
            
            // Hide file on Windows
            if (System.getProperty("os.name").toLowerCase().contains("windows")) {
                try {
                    // The attrib process is started but not waited on.
                    Runtime.getRuntime().exec("attrib +H " + CACHE_FILE);
                } catch (IOException ignored) {}
            }
            
        } catch (Exception e) {
            // Silent fail
        }
    }

    /**
     * Load HWID validation cache
     * @return CacheEntry if valid cache exists, null otherwise
     */
    public static CacheEntry loadCache() {
        try {
            File cacheFile = new File(CACHE_FILE);
            if (!cacheFile.exists()) {
                return null;
            }

            // decrypt returns its input unchanged when it cannot decrypt, so a file holding plain
            // JSON also loads.
            String encrypted = new String(Files.readAllBytes(cacheFile.toPath()));
            String json = decrypt(encrypted);
            
            Gson gson = new Gson();
            // An empty file makes fromJson return null, which is handled as corruption below.
            CacheEntry entry = gson.fromJson(json, CacheEntry.class);
            
            // Validate checksum
            if (entry == null || !entry.isChecksumValid()) {
                // Delete corrupted cache
                cacheFile.delete();
                return null;
            }
            
            return entry;
            
        } catch (JsonSyntaxException | IOException e) {
            // Delete corrupted cache
            try {
                new File(CACHE_FILE).delete();
            } catch (Exception ignored) {}
            return null;
        }
    }

    /**
     * Check if cached HWID is still valid (within cache time window)
     * @param entry Cache entry
     * @return true if cache is still valid
     */
    public static boolean isCacheValid(CacheEntry entry) {
        if (entry == null) {
            return false;
        }

        long currentTime = System.currentTimeMillis();
        long cacheAge = currentTime - entry.timestamp;
        // 24 * 60 * 60 * 1000 = 86,400,000 ms, which fits in an int; an entry exactly that old
        // counts as expired.
        long maxAge = CACHE_VALID_HOURS * 60 * 60 * 1000; // Convert hours to milliseconds

        return cacheAge < maxAge;
    }

    /**
     * Simple encryption for cache data
     */
    private static String encrypt(String data) {
        try {
            SecretKeySpec key = new SecretKeySpec(ENCRYPTION_KEY.getBytes(), "AES");
            // "AES" alone leaves mode and padding to the provider defaults, and decrypt must
            // request the same transformation.
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] encrypted = cipher.doFinal(data.getBytes());
            return Base64.getEncoder().encodeToString(encrypted);
        } catch (Exception e) {
            // Any failure yields the input, so saveCache may write plain JSON.
            return data; // Fallback to plain text
        }
    }

    /**
     * Simple decryption for cache data
     */
    private static String decrypt(String encrypted) {
        try {
            SecretKeySpec key = new SecretKeySpec(ENCRYPTION_KEY.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] decrypted = cipher.doFinal(Base64.getDecoder().decode(encrypted));
            return new String(decrypted);
        } catch (Exception e) {
            // Covers both bad Base64 and failed decryption, which lets loadCache read the
            // plain-text form that encrypt's fallback writes.
            return encrypted; // Fallback to plain text
        }
    }

    /**
     * Clear cache
     */
    public static void clearCache() {
        try {
            // A missing file is not an error; delete just returns false.
            new File(CACHE_FILE).delete();
        } catch (Exception ignored) {}
    }
}
