/*
 * Wraps the licence given at construction and passes its expiry check straight through.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * The licence the program started with; whether it has the licensed features is the licence's
 * own answer.
 */
final class LicenseState implements AppLicense {
    @NotNull
    private final License license;

    LicenseState(@NotNull License license) {
        this.license = license;
    }

    @NotNull
    @Override
    public License getLicense() {
        return license;
    }

    @Override
    public boolean isExpired() {
        // Asks the licence on every call; no result is cached here.
        return license.isExpired();
    }
}
