/*
 * Holds the premium state: whether premium is on now, whether it was ever activated, and the
 * stored key. A function counts as premium when its lowercased name or alias is in
 * premiumFunctionNames. canEnable and ensureAllowedState use that check to keep premium functions
 * off while premium is disabled. get returns the kernel's instance, or a default one when there is
 * no kernel.
 */
package r.nexis.utils.premium;

import java.util.Set;

import r.nexis.core.NexisKernel;
import r.nexis.functions.api.Function;

public class PremiumManager {
    private boolean premiumEnabled;
    private boolean premiumEverActivated;
    /** The key .key accepted; the backup config keeps it and checks it again when loaded. */
    private String key;
    /**
     * Entries must be lowercase, because name and alias are lowercased before the lookup.
     */
    private final Set<String> premiumFunctionNames = Set.of();

    public boolean isPremiumEnabled() {
        return this.premiumEnabled;
    }

    public boolean isPremiumEverActivated() {
        return this.premiumEverActivated;
    }

    public void setPremiumEnabled(boolean premiumEnabled) {
        this.premiumEnabled = premiumEnabled;
    }

    public void setPremiumEverActivated(boolean premiumEverActivated) {
        this.premiumEverActivated = premiumEverActivated;
    }

    public String getKey() {
        return this.key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Sets both flags. A later setPremiumEnabled(false) leaves premiumEverActivated true.
     */
    public void activatePremium() {
        this.premiumEnabled = true;
        this.premiumEverActivated = true;
    }

    public boolean isPremiumFunction(Function function) {
        if (function == null) {
            return false;
        }
        String name = function.getName();
        String alias = function.getAlias();
        if (name != null && this.premiumFunctionNames.contains(name.toLowerCase())) {
            return true;
        }
        return alias != null && this.premiumFunctionNames.contains(alias.toLowerCase());
    }

    /**
     * Null and non-premium functions are always allowed. A premium function is allowed only while
     * premiumEnabled is true.
     */
    public boolean canEnable(Function function) {
        if (function == null) {
            return true;
        }
        if (!this.isPremiumFunction(function)) {
            return true;
        }
        return this.premiumEnabled;
    }

    public void ensureAllowedState(Function function) {
        if (function == null) {
            return;
        }
        // This only turns a premium function off, never on, and only when it is currently on.
        if (!this.premiumEnabled && this.isPremiumFunction(function) && function.isState()) {
            function.setState(false);
        }
    }

    public static PremiumManager get() {
        NexisKernel kernel = NexisKernel.getInstance();
        // The fresh instance is not stored. Each call without a kernel gets both flags false and a
        // null key, and any changes made to it are lost.
        if (kernel == null) {
            return new PremiumManager();
        }
        return kernel.getPremiumManager();
    }
}
