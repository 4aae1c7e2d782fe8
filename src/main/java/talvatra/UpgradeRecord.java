/*
 * Holds four values from an upgrade control file and hands them out only as Objects, boxing the
 * build number and the restart flag. A caller must cast each value to the type named in its
 * accessor's comment.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * What the upgrade control file records about a fetched upgrade: its major version, its version
 * name, its build number and whether installing it needs a restart. The accessors are numbered in
 * the file's line order.
 */
final class UpgradeRecord {
  @NotNull
  private final String major;
  @NotNull
  private final String name;
  private final int buildNumber;
  private final boolean needsRestart;

  UpgradeRecord(@NotNull String major, @NotNull String name, int buildNumber, boolean needsRestart) {
    this.major = major;
    this.name = name;
    this.buildNumber = buildNumber;
    this.needsRestart = needsRestart;
  }

  /**
   * The major version.
   */
  @NotNull
  public Object first() {
    return major;
  }

  /**
   * The version name.
   */
  @NotNull
  public Object second() {
    return name;
  }

  /**
   * The build number, an Integer.
   */
  @NotNull
  public Object third() {
    // Compare the result with equals, not ==, since only small Integer values share a cached box.
    return Integer.valueOf(buildNumber);
  }

  /**
   * Whether installing needs a restart, a Boolean.
   */
  @NotNull
  public Object fourth() {
    return Boolean.valueOf(needsRestart);
  }
}
