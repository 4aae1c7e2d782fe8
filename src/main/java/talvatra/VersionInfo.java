/*
 * Read-only build identity: display version, optional build number and build date.
 */
package talvatra;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The version of a build as the about dialog shows it.
 */
public interface VersionInfo {

  /**
   * The display version, such as "1.2.3".
   */
  @NotNull
  String getVersion();

  /**
   * Null for a development build.
   */
  @Nullable
  Integer getBuildNumber();

  /**
   * Never null, also for development builds.
   */
  @NotNull
  Date getBuildDate();
}
