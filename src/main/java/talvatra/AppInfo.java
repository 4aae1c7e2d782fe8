/*
 * Holds one lazily built AppInfo per JVM: on the first call, getInstance reads the build resource
 * through Bootstrap and takes the process name from the runtime MXBean, and every static accessor
 * goes through that instance. The instance methods turn the one BuildInfo into the version strings
 * used in texts and reports. getTrialId stores nothing and derives its id from the machine hashes
 * again on each call.
 */
package talvatra;

import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Facts about the running application: its build (version and build number, read from the
 * "bootloader/build" resource), its process and the identity it presents to the license server.
 * <p>
 * The identity is registered only when a registered license id has been given; without one the
 * installation is known by its trial id, which is derived from the machine hashes and so stays the
 * same between runs on one machine.
 */
public final class AppInfo implements ProcessInfo {
  private static final String BUILD_RESOURCE = "/bootloader/build";

  /**
   * Null until the first getInstance call, and only read and written inside that synchronized
   * method.
   */
  private static AppInfo instance;

  private final BuildInfo build;
  private final String processName;
  private final String registeredId;

  /**
   * Private, so instances come only from getInstance, which passes null for the registered id.
   */
  private AppInfo(@NotNull BuildInfo build, @NotNull String processName, @Nullable String registeredId) {
    this.build = build;
    this.processName = processName;
    this.registeredId = registeredId;
  }

  @NotNull
  public static synchronized AppInfo getInstance() {
    if (instance == null) {
      // Lazy creation under the class lock: concurrent first callers share one instance, and the
      // build resource is read once.
      instance = new AppInfo(Bootstrap.loadBuildInfo(BUILD_RESOURCE), ManagementFactory.getRuntimeMXBean().getName(), null);
    }
    return instance;
  }

  /**
   * The information about the running build and process.
   */
  @NotNull
  public static AppInfo getBuildInfo() {
    return getInstance();
  }

  /**
   * The running build, as the build resource describes it.
   */
  @NotNull
  public BuildInfo getBuild() {
    return build;
  }

  /**
   * The display version of the running build, e.g. "1.2.3".
   */
  @NotNull
  public static String getVersion() {
    return getInstance().build.getDisplayVersion();
  }

  /**
   * The process name as the JVM reports it, usually "pid@host".
   */
  @NotNull
  @Override
  public String getName() {
    return processName;
  }

  /**
   * True for preview builds, which fetch the latest build at each start (the Updates preference
   * names this for preview versions); a release build is none.
   */
  public boolean isEnabled() {
    return !Debug.isRelease();
  }

  /**
   * The display version of the running build, e.g. "1.2.3", as crash reports name it.
   */
  @NotNull
  public String getVersionName() {
    return build.getDisplayVersion();
  }

  /**
   * The date stamp of the running build, e.g. "20240131", which tells apart builds that share a
   * version and build number, such as local builds.
   */
  @NotNull
  public String getBuildId() {
    // A new formatter on each call, because SimpleDateFormat keeps mutable state and is not
    // thread-safe; Locale.US keeps the digits and calendar the same whatever the user's locale.
    return new SimpleDateFormat("yyyyMMdd", Locale.US).format(build.getBuildDate());
  }

  /**
   * Null for a build without a build number (a development build).
   */
  @Nullable
  public Integer getBuildNumber() {
    return build.getBuildNumber();
  }

  /**
   * The display version followed by the build number, e.g. "1.2.3 #4567"; without a build number
   * just the display version.
   */
  @NotNull
  public String getFullVersion() {
    final Integer buildNumber = build.getBuildNumber();
    return buildNumber != null ? build.getDisplayVersion() + " #" + buildNumber : build.getDisplayVersion();
  }

  /**
   * The full version with the build date, e.g. "1.2.3 #4567 (2024-01-31)".
   */
  @NotNull
  public String getDescription() {
    // Built on getFullVersion, so a development build gives only the display version followed by
    // the date in parentheses, with no "#" part.
    return getFullVersion() + " (" + new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(build.getBuildDate()) + ")";
  }

  public boolean isRegistered() {
    // Null is the only sign of an unregistered installation; an empty id would count as
    // registered.
    return registeredId != null;
  }

  /**
   * Null unless {@link #isRegistered()}.
   */
  @Nullable
  public String getRegisteredId() {
    return registeredId;
  }

  @NotNull
  public String getTrialId() {
    // Joins the two hashes with "-" and turns their UTF-8 bytes into a name-based (version 3, MD5)
    // UUID, so the same pair of hashes always gives the same id string.
    final String machine = MachineIdentifier.getSystemHash() + "-" + MachineIdentifier.getHardwareHash();
    return UUID.nameUUIDFromBytes(machine.getBytes(StandardCharsets.UTF_8)).toString();
  }
}
