/*
 * Decides whether a premium key is accepted by comparing a salted SHA-256 digest of the normalized
 * key with a fixed set of hex digests, so the accepted keys themselves do not appear in the code.
 * isValid trims and upper-cases the input, puts the salt in front, and passes the result to
 * sha256Hex. The lowercase hex it returns is then looked up in HASHES. All members are static, and
 * the set is not modified after class initialization.
 */
package r.nexis.utils.premium;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public final class PremiumKeyValidator {
    /**
     * Prepended to every normalized key before hashing; changing it makes every entry in HASHES
     * stop matching.
     */
    private static final String SALT = "CVSALT-2026-01-17";
    /**
     * Each entry is 64 lowercase hex characters, the same form sha256Hex produces, so a membership
     * check is a plain string lookup.
     */
    private static final Set<String> HASHES = new HashSet<>(Arrays.asList(
            "bc6f4461e37b27b16665a6e1c4c5135fb510a1fd88d9761703144fb2030fc78a",
            "7aee10e6266d6c4914af45fbda2ba2eeca65d20b863825c8f54d189d1699da8b",
            "0dc3607c14e5673d8ac72df324900e56460f3cd4e06c366041ab1f4599a457f1",
            "74aa83bb2dd0591536dbec1b847846ed5bce8b66bc2858c7e387cca2b9e0e343",
            "c0f6aded5c3c94170fb1f98d6eaa5aff4fd0f8c53ce2b0e198b4c5249f9e61e1",
            "5202442c7cba82a26540b5ef8819107fa68913e383e2c4e7fdc8c4ae96bffcc5",
            "7f11265a02b2076e9823569558588f5f7f662936580d8ffdfdcc0b443d286e1e",
            "9ae5d0ae172bd8ee93c0847f50efb3426acc0b3f437b71d786c8c6d736eaa4a6",
            "95cc08b3098a861aaa6eb484929fefd661d34c0cf31ff4647c9144b3ad5e6889",
            "1d89e5f9bb210aaab6203544f9a85b85e1d25dcee837b07cbba69ebab00eb894",
            "bc8f9a6f4bf61ca71cb1c9d3f2949eaa630175f3778d4c1dfa373f64e56d5783",
            "0da18c9b5163f6008850cfd4f1c1526fe1a4ebe506220ced35cb4c3d2b9629a0",
            "fe595d5f24466ee162be117e558e67ec752ae9873de0dc8d2b0b0bb765f2e79c",
            "66baad47ad52377bd8f41de50d15156057db4031a185f65def565159ca333de5",
            "57d2afe7f0b4c7a0b6965e9306b22d6d20e0f679ef41c849733588fa0a008a3a",
            "c3bb044459dd12019bc05c3d7d67dc3623fe4edbd0f86201e7715f325d368dea",
            "5e5154967fbbc9f609273e1efbf76167e775c07bf6a6c29096b190c4ac77be27",
            "2cc690f96e123ad63237378c02daf16e54c8c54f2803766c2be9b69c4cbf17a5",
            "bf1caf1722dd7286e3b7d64a508215909eaf014b7a596e18a0281129c3ee0a67",
            "481fa61ac8902c9e5311213d36da8f6e349ebc2ed1737c8fffaf8116ddd7bab0",
            "9cfbaa78268b7c002f3198ed8a667bd3a57403fe54388d4c78726fd4561670e8",
            "1844039adc5cad400b2e2e77cee28ed1f54e4d81eb5d8a3f58316496e59d1c75",
            "f67b2ee140a009f9eb1d7c848845530ebe6a3b92b932c3d6448f9efe446a959e",
            "214b66f506bb0080c9e82c9161da9f0c5e588c8f61dab5613f8865e94a9c8c1f",
            "dac2d641c99632c603f907d1af45ef7e0d35e674dbcecbeab84c30869dcc66ef",
            "a4cd9b1f74c0fa6893027a8b43478f7b2f7adba8ca68f028602144fc025091f5"
    ));

    private PremiumKeyValidator() {
    }

    public static boolean isValid(String key) {
        if (key == null) {
            return false;
        }
        // " abc-def " and "ABC-DEF" hash the same input. Locale.US keeps the case mapping
        // independent of the default locale, so a letter like i always becomes I.
        String normalized = key.trim().toUpperCase(Locale.US);
        // A key made only of whitespace becomes empty here and is rejected without hashing.
        if (normalized.isEmpty()) {
            return false;
        }
        String h = sha256Hex(SALT + normalized);
        return HASHES.contains(h);
    }

    private static String sha256Hex(String s) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] hash = md.digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                // %02x on a Byte prints negative values as two unsigned digits, so -1 becomes ff
                // and the 32-byte digest always gives 64 characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
