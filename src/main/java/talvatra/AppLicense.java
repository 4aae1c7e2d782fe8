/*
 * Adds the current non-null licence and its expiry to the licence check.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * The application's licence state: the licence in use and whether it has run out.
 */
public interface AppLicense extends LicenseChecker {

  @NotNull
  License getLicense();

  boolean isExpired();
}
