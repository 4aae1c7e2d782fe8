/*
 * Works out the application's directory layout: the data root, its "default" subfolder, the
 * settings folder and the application folder. create looks for a configured settings path,
 * expanded with system properties, and falls back to the given command-line name under appDir. It
 * then publishes the chosen folder as a system property so that other code can read it. Instances
 * never change after construction, and portable is true only when the settings folder equals that
 * fallback. The static helpers resolve the settings file from the build's URL and name.
 */
package talvatra;

import java.io.File;
import java.text.ParseException;

public final class AppPaths {

  private final File dataDir;
  private final File defaultDir;
  private final File settingsDir;
  private final boolean portable;
  private final File appDir;

  /**
   * The cmdline value is used as a folder name under appDir. For example, appDir /opt/tool with
   * cmdline "config" gives /opt/tool/config as the fallback, and if no settings path is
   * configured, portable is true.
   */
  public static AppPaths create(String cmdline, File appDir) {
    final File dataDir = Bootstrap.getAppRoot();
    final File defaultDir = new File(dataDir, "default");
    final File defaultSettingsDir = new File(appDir, cmdline);
    // A configured path wins even when it names the same folder as the fallback; File.equals
    // compares paths, so portable is still true in that case.
    File settingsDir = readInstallationDir();
    if (settingsDir == null) {
      settingsDir = defaultSettingsDir;
    }
    // The property is set before construction, so it holds the chosen folder even if the
    // constructor's checks then throw.
    System.setProperty(settingsPropertyName(), settingsDir.getAbsolutePath());
    AppPaths appPaths = new AppPaths(dataDir, defaultDir, settingsDir, settingsDir.equals(defaultSettingsDir), appDir);
    if (appPaths == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return appPaths;
  }

  /**
   * Reads no configuration and sets no system property; the caller supplies both folders, and
   * portable is derived the same way as in create.
   */
  public static AppPaths createFrom(File settingsDir, File defaultSettingsDir, File appDir) {
    final File dataDir = Bootstrap.getAppRoot();
    final File defaultDir = new File(dataDir, "default");
    return new AppPaths(dataDir, defaultDir, settingsDir, settingsDir.equals(defaultSettingsDir), appDir);
  }

  public static String settingsPropertyName() {
    return Settings.getPropertyName("settings");
  }

  public static File getSettingsFile() {
    String settingsUrl = BuildInfo2.getUrl();
    File resolved = resolveDataFile(settingsUrl);
    if (resolved == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return resolved;
  }

  public static File resolveDataFile(String appUrl) {
    if (appUrl == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    // The settings location depends on both the build name and the given URL.
    File resolved = Bootstrap.getSettingsDir(BuildInfo2.getName(), appUrl);
    if (resolved == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return resolved;
  }

  /**
   * Returns null both when no settings value is configured and when it can't be parsed, so callers
   * can't tell these two cases apart.
   */
  public static File readInstallationDir() {
    String settings = Settings.getString("settings", null);
    if (settings == null) {
      return null;
    }
    File appRoot = Bootstrap.getAppRoot();
    try {
      // makes the installation directory available for expansion in the configured settings path
      System.getProperties().put(Settings.getPropertyName("installation"), appRoot.getAbsolutePath());
      // Placeholders in the configured value are replaced with system property values through
      // SystemPropertyConverter, and a relative result is made absolute against the process's
      // working directory.
      String expanded = CommandParser.parse(settings, new SystemPropertyConverter());
      return new File(expanded).getAbsoluteFile();
    }
    catch (ParseException e) {
      return null;
    }
  }

  /**
   * All four folders must be non-null, and each is expected to be absolute, as the Log2 assertions
   * below check. The primitive portable needs no null check, which is why the argument numbering
   * skips 3.
   */
  private AppPaths(File dataDir, File defaultDir, File settingsDir, boolean portable, File appDir) {
    if (dataDir == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (defaultDir == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    if (settingsDir == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    }
    if (appDir == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
    }
    Log2.assertTrue(dataDir.isAbsolute());
    Log2.assertTrue(defaultDir.isAbsolute());
    Log2.assertTrue(settingsDir.isAbsolute());
    Log2.assertTrue(appDir.isAbsolute());
    this.dataDir = dataDir;
    this.defaultDir = defaultDir;
    this.settingsDir = settingsDir;
    this.portable = portable;
    this.appDir = appDir;
  }

  public File getDataDir() {
    File dir = dataDir;
    if (dir == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return dir;
  }

  public File getDefaultDir() {
    File dir = defaultDir;
    if (dir == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return dir;
  }

  public File getSettingsDir() {
    File dir = settingsDir;
    if (dir == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return dir;
  }

  /**
   * Finds the macOS .app bundle that holds the data root. /Applications/X.app/Contents/Resources
   * gives /Applications/X.app after two parent steps, and /Applications/X.app/Contents gives it
   * after one. Returns null on other systems or any other layout.
   */
  public File getAppBundleDir() {
    if (!SystemInfo.isMac()) {
      return null;
    }
    String path = dataDir.getAbsolutePath();
    if (path.endsWith(".app/Contents/Resources")) {
      return dataDir.getParentFile().getParentFile();
    }
    if (path.endsWith(".app/Contents")) {
      return dataDir.getParentFile();
    }
    return null;
  }

  public boolean isPortable() {
    return portable;
  }

  public File getAppDir() {
    File dir = appDir;
    if (dir == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return dir;
  }
}
