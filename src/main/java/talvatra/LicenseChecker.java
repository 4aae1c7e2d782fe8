/*
 * A single accessor that returns the current licence.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Gives the licence in use.
 */
public interface LicenseChecker {
    @NotNull
    License getLicense();
}
