/*
 * Read-only description of an installed build, used by the update check and the update fetch.
 * Implementations supply getBuildNumber; getBuild and hasBuild are both derived from it. A null
 * build number therefore makes getBuild return null and hasBuild return false.
 */
package talvatra;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The installed build as the update check and the update fetch see it: the product it belongs
 * to, its major version, its build number and its release date.
 */
public interface RemoteEntryInfo {

  /**
   * The id the update information lists the product under.
   */
  @NotNull
  String getProductId();

  @NotNull
  String getMajorVersion();

  /**
   * Null for a build without a build number, such as a local build.
   */
  @Nullable
  Integer getBuildNumber();

  /**
   * The build number, as the product settings record the last checked build; null like
   * {@link #getBuildNumber()}.
   */
  @Nullable
  default Integer getBuild() {
    return getBuildNumber();
  }

  /**
   * True when the build has a build number.
   */
  default boolean hasBuild() {
    return getBuildNumber() != null;
  }

  @NotNull
  Date getReleaseDate();
}
