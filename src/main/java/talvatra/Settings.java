/*
 * Holds constants read from system properties once, when the class loads, plus a family of setting
 * getters. Every getter ends in getString. getString builds the prefixed name through
 * getPropertyName, falls back to the bare key, then to the caller's default. getBoolean and
 * getLong parse that string, and the int getters narrow getLong. The prefix is shared static
 * state: it starts as the package name and init replaces it, so init has to run before any lookup
 * that depends on the application name.
 */
package talvatra;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Application settings read from system properties, plus the basic facts of the running system.
 * A setting "key" is looked up as the property "&lt;application&gt;.key" first and as "key"
 * itself second, so both "talvatra.settings" and "settings" find the same value.
 */
public final class Settings {
  /**
   * Read once at class load; a later change to the user.home property is not seen by these
   * constants.
   */
  public static final String userHome = System.getProperty("user.home");
  public static final String USER_HOME = userHome;
  public static final String homeDirectory = userHome;
  /**
   * Where new directories are proposed by default: the user's home directory.
   */
  public static final String DEFAULT_DIRECTORY = userHome;
  /**
   * The path a directory field falls back to: the user's home directory.
   */
  public static final String DEFAULT = userHome;
  /**
   * Put into an empty path field so the user continues typing below the home directory.
   */
  public static final String PRESET = userHome.endsWith(File.separator) ? userHome : userHome + File.separator;
  public static final String userName = System.getProperty("user.name");
  public static final String USER_NAME = userName;
  public static final String osName = System.getProperty("os.name");
  public static final String OS_NAME = osName;
  public static final String osVersion = System.getProperty("os.version");
  public static final String OS_VERSION = osVersion;
  public static final String osArch = System.getProperty("os.arch");
  /**
   * The platform name as sent along with the os version and java version.
   */
  public static final String product = osName;
  public static final String lineSeparator = System.getProperty("line.separator");
  public static final String LINE_SEPARATOR = lineSeparator;
  /**
   * Separates items written to the clipboard, one per line.
   */
  public static final String SEPARATOR = lineSeparator;
  public static final String DEFAULT_EOL_STYLE = lineSeparator;
  /**
   * Matches one line break of any platform.
   */
  public static final String LINE_BREAK_REGEX = "\r\n|\r|\n";
  /**
   * Also fixed at class load, from the JVM's default charset.
   */
  public static final String DEFAULT_ENCODING = Charset.defaultCharset().name();
  public static final String DEFAULT_CHARSET = DEFAULT_ENCODING;
  /**
   * The content of a new Subversion client "config" file: the sections the client reads, with
   * every option commented out so Subversion's own defaults apply.
   */
  public static final String DEFAULT_CONFIG =
    "### This file configures various client-side behaviors." + lineSeparator +
    lineSeparator +
    "[auth]" + lineSeparator +
    "# store-passwords = no" + lineSeparator +
    lineSeparator +
    "[helpers]" + lineSeparator +
    "# editor-cmd = editor" + lineSeparator +
    "# diff-cmd = diff_program" + lineSeparator +
    lineSeparator +
    "[tunnels]" + lineSeparator +
    lineSeparator +
    "[miscellany]" + lineSeparator +
    "# global-ignores = *.o *.lo *.la *.al .libs *.so *.so.[0-9]* *.a *.pyc *.pyo *.rej *~ #*# .#* .*.swp .DS_Store" + lineSeparator +
    "# use-commit-times = yes" + lineSeparator +
    "# enable-auto-props = yes" + lineSeparator +
    "# preserved-conflict-file-exts = doc ppt xls od?" + lineSeparator +
    lineSeparator +
    "[auto-props]" + lineSeparator;

  /**
   * Defaults to "talvatra." because the class lives in package talvatra.
   */
  private static String prefix = Settings.class.getPackage().getName() + ".";

  private Settings() {
  }

  /**
   * Sets the application name whose properties are the settings, e.g. "talvatra" for
   * "talvatra.settings".
   */
  public static synchronized void init(@NotNull String applicationName) {
    // Lowercasing with Locale.US avoids locale-specific case rules such as the Turkish dotless i.
    // Example: "TalvaTra" gives the prefix "talvatra.".
    prefix = applicationName.toLowerCase(Locale.US) + ".";
  }

  /**
   * The system property under which the setting is stored.
   */
  @NotNull
  public static synchronized String getPropertyName(@NotNull String key) {
    // Synchronized like init, so a lookup always sees the prefix that the last init wrote.
    return prefix + key;
  }

  @Nullable
  public static String getString(@NotNull String key) {
    return getString(key, null);
  }

  public static String getString(@NotNull String key, @Nullable String defaultValue) {
    // Example: key "settings" first reads "talvatra.settings" and, only if that is unset,
    // "settings". The default is used only when both are null.
    String value = System.getProperty(getPropertyName(key));
    if (value == null) {
      value = System.getProperty(key);
    }
    return value != null ? value : defaultValue;
  }

  @Nullable
  public static String get(@NotNull String key) {
    return getString(key, null);
  }

  public static String get(@NotNull String key, @Nullable String defaultValue) {
    return getString(key, defaultValue);
  }

  @Nullable
  public static String getSetting(@NotNull String key) {
    return getString(key, null);
  }

  @Nullable
  public static String getProperty(@NotNull String key) {
    return getString(key, null);
  }

  public static String getProperty(@NotNull String key, @Nullable String defaultValue) {
    return getString(key, defaultValue);
  }

  /**
   * The plain system property, without the application's settings.
   */
  @Nullable
  public static String getSystemProperty(@NotNull String key) {
    // Reads the key as given, with no prefix and no default.
    return System.getProperty(key);
  }

  /**
   * "true" and "false" (any case) are read; a missing or other value gives the default.
   */
  public static boolean getBoolean(@NotNull String key, boolean defaultValue) {
    final String value = getString(key, null);
    if (value == null) {
      return defaultValue;
    }
    // Example: " TRUE " gives true, while "yes" or "1" gives the default.
    final String trimmed = value.trim();
    if (trimmed.equalsIgnoreCase("true")) {
      return true;
    }
    if (trimmed.equalsIgnoreCase("false")) {
      return false;
    }
    return defaultValue;
  }

  /**
   * A missing or unparsable value gives the default; a value outside min..max is clamped into
   * the range.
   */
  public static long getLong(@NotNull String key, long min, long max, long defaultValue) {
    final String value = getString(key, null);
    if (value == null) {
      return defaultValue;
    }
    final long parsed;
    try {
      // Surrounding spaces are trimmed first. A number beyond the long range also throws
      // NumberFormatException and so gives the default.
      parsed = Long.parseLong(value.trim());
    }
    catch (NumberFormatException e) {
      return defaultValue;
    }
    // Example: with min 1 and max 100, "250" gives 100 and "-5" gives 1. The default itself is
    // returned unclamped on the paths above.
    return Math.max(min, Math.min(max, parsed));
  }

  public static int getInt(@NotNull String key, int min, int max, int defaultValue) {
    // The cast cannot overflow: min and max are ints, so a parsed value is clamped into int range,
    // and the default is an int too.
    return (int) getLong(key, min, max, defaultValue);
  }

  public static int getInteger(@NotNull String key, int min, int max, int defaultValue) {
    return getInt(key, min, max, defaultValue);
  }

  public static int getIntegerInRange(@NotNull String key, int min, int max, int defaultValue) {
    return getInt(key, min, max, defaultValue);
  }

  public static int getIntProperty(@NotNull String key, int min, int max, int defaultValue) {
    return getInt(key, min, max, defaultValue);
  }
}
