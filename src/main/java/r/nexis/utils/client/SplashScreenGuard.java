package r.nexis.utils.client;

import lombok.experimental.UtilityClass;

/**
 * The kernel's hook for the custom splash screen. Its mixin (SplashOverlayMixin) draws nothing of
 * its own yet, so there is nothing to set up.
 */
@UtilityClass
public class SplashScreenGuard {
    public void initialize() {
    }
}
