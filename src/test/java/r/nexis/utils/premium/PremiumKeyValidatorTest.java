package r.nexis.utils.premium;

import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

class PremiumKeyValidatorTest {
    @Test
    void refusesNullBlankAndUnknownKeys() {
        assertFalse(PremiumKeyValidator.isValid(null));
        assertFalse(PremiumKeyValidator.isValid("   "));
        assertFalse(PremiumKeyValidator.isValid("CV-NOT-A-REAL-KEY"));
    }
}
