/*
 * Declares the MSDF fonts and icon sets as lazily built shared suppliers, plus a helper that maps
 * an icon index to the character used to draw it. Each supplier is memoized, so the first get()
 * builds the MsdfFont from an atlas and a data resource of the same name. Every later call returns
 * that same instance.
 */
package r.nexis.utils.render.font.msdf;

import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;

public class Fonts {
    // Ui Icons
    public static final Supplier<MsdfFont> UiIcons = Suppliers.memoize(() -> MsdfFont.builder()
            .atlas("newicons")
            .data("newicons")
            .build());

    public static final Supplier<MsdfFont> ExtraIcons = Suppliers.memoize(() -> MsdfFont.builder()
            .atlas("extraicons")
            .data("extraicons")
            .build());

    public static final Supplier<MsdfFont> SfMedium = Suppliers.memoize(() -> MsdfFont.builder()
            .atlas("sfprodisplaymedium")
            .data("sfprodisplaymedium")
            .build());

    public static final Supplier<MsdfFont> SfProRegular = Suppliers.memoize(() -> MsdfFont.builder()
            .atlas("sf_pro_regular")
            .data("sf_pro_regular")
            .build());

    public static final Supplier<MsdfFont> SfSemiBold = Suppliers.memoize(() -> MsdfFont.builder()
            .atlas("sfprodisplaysemibold")
            .data("sfprodisplaysemibold")
            .build());

    public static final Supplier<MsdfFont> SfRegular = Suppliers.memoize(() -> MsdfFont.builder()
            .atlas("sfprodisplayregular")
            .data("sfprodisplayregular")
            .build());

    public static final Supplier<MsdfFont> Unbounded = Suppliers.memoize(() -> MsdfFont.builder()
            .atlas("unboundedmedium")
            .data("unboundedmedium")
            .build());

    public static final Supplier<MsdfFont> OtherIcons = Suppliers.memoize(() -> MsdfFont.builder()
            .atlas("icons")
            .data("icons")
            .build());

    public static final Supplier<MsdfFont> AsyncIcons = Suppliers.memoize(() -> MsdfFont.builder()
            .atlas("iconpack1")
            .data("iconpack1")
            .build());

    public static final Supplier<MsdfFont> DeltaIconsV1 = Suppliers.memoize(() -> MsdfFont.builder()
            .atlas("iconsdelta")
            .data("iconsdelta")
            .build());

    public static final Supplier<MsdfFont> DeltaIconsV2 = Suppliers.memoize(() -> MsdfFont.builder()
            .atlas("super_icons")
            .data("super_icons")
            .build());

    /**
     * SFMedium differs from SfMedium only in letter case, and it loads the sf_medium resources
     * rather than sfprodisplaymedium.
     */
    public static final Supplier<MsdfFont> SFMedium = Suppliers.memoize(() -> MsdfFont.builder()
            .atlas("sf_medium")
            .data("sf_medium")
            .build());

    /**
     * Indices 0-9 map to the digits, 10-35 to 'A'-'Z' and 36-61 to 'a'-'z', so 10 gives "A" and 36
     * gives "a". A negative index yields an empty string.
     */
    public static String iconByIndex(int idx) {
        if (idx < 0) {
            return "";
        }

        if (idx <= 9) {
            return String.valueOf((char) ('0' + idx));
        }

        if (idx <= 35) {
            return String.valueOf((char) ('A' + (idx - 10)));
        }

        if (idx <= 61) {
            return String.valueOf((char) ('a' + (idx - 36)));
        }

        // From 62 on, indices continue into the Unicode Private Use Area: 62 becomes U+E000 and 63
        // becomes U+E001. Code points above U+FFFF come back as a surrogate pair, and past
        // U+10FFFF Character.toChars throws IllegalArgumentException.
        int cp = 0xE000 + (idx - 62);
        return new String(Character.toChars(cp));
    }
}
