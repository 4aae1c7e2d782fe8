/*
 * Works out once, in the static initializer, which operating system, OS release and JVM data model
 * the process runs on. The inputs are Settings.osName, Settings.osVersion and system properties
 * read through Settings.getProperty. Each result goes into a final static flag, and the static
 * accessors only return those flags. Every release flag is ANDed with its family flag first. On
 * Linux, for example, every Windows and Mac version flag is false whatever the version string
 * says.
 */
package talvatra;

import java.io.File;
import java.util.Locale;
import java.util.Objects;

public class SystemInfo {

  private static final boolean isLinux;
  private static final boolean isBsd;
  private static final boolean isSolaris;
  private static final boolean isWindows;
  private static final boolean isWindows40;
  private static final boolean isWindows50;
  private static final boolean isWindows51;
  private static final boolean isWindows52;
  private static final boolean isWindows60;
  private static final boolean isWindowsVistaOrLater;
  private static final boolean isWindows61;
  private static final boolean isWindows8OrLater;
  private static final boolean isWindows10;
  private static final boolean isWindows10OrLater;
  private static final boolean is32Bit;
  private static final boolean is64Bit;
  private static final boolean isMac;
  private static final boolean isMacSnowLeopardOrLater;
  private static final boolean isMacLionOrLater;
  private static final boolean isMacMavericksOrLater;
  private static final boolean isMacYosemiteOrLater;
  private static final boolean isMacElCapitanOrLater;
  private static final boolean isMacSierraOrLater;
  private static final boolean isOs2;
  private static final boolean isJnlp;

  static {
    // Locale.US keeps lower-casing independent of the default locale, which would otherwise break
    // the prefix tests.
    String lowerCaseName = Settings.osName.toLowerCase(Locale.US);
    String version = Settings.osVersion;

    // Linux is matched by prefix and BSD by substring, so a name such as FreeBSD, lower-cased to
    // freebsd, still sets isBsd.
    isLinux = lowerCaseName.startsWith("linux");
    isBsd = lowerCaseName.contains("bsd");
    // Either name, solaris or sunos, anywhere in the lower-cased OS name sets the flag.
    isSolaris = lowerCaseName.contains("solaris") || lowerCaseName.contains("sunos");
    isWindows = lowerCaseName.startsWith("windows");
    // Exact version checks match only that release; the OrLater flags compare numerically, so
    // "10.10" counts as later than "10.9".
    isWindows40 = isWindows && Objects.equals(version, "4.0");
    // Objects.equals is false for a null version, so an unset version leaves every exact-match
    // flag false. A longer string such as 5.1.2600 would not match 5.1 either.
    isWindows50 = isWindows && Objects.equals(version, "5.0");
    isWindows51 = isWindows && Objects.equals(version, "5.1");
    isWindows52 = isWindows && Objects.equals(version, "5.2");
    isWindows60 = isWindows && Objects.equals(version, "6.0");
    // Windows 6.0 and 6.2 are the lower bounds of the Vista-or-later and 8-or-later flags.
    isWindowsVistaOrLater = isWindows && Comparators.compareVersions(version, "6.0") >= 0;
    isWindows61 = isWindows && Objects.equals(version, "6.1");
    isWindows8OrLater = isWindows && Comparators.compareVersions(version, "6.2") >= 0;
    isWindows10 = isWindows && Objects.equals(version, "10.0");
    // On version 10.0 both isWindows10 and this flag are true. Only this flag stays true for
    // versions that compare above 10.0.
    isWindows10OrLater = isWindows && Comparators.compareVersions(version, "10.0") >= 0;
    // if this property is unset, neither bitness flag is set
    String bits = Settings.getProperty("sun.arch.data.model");
    is32Bit = Objects.equals(bits, "32") ;
    is64Bit = Objects.equals(bits, "64");
    // Lower-casing makes Mac OS X start with mac os, so it qualifies.
    isMac = lowerCaseName.startsWith("mac os");
    // Example: with the numeric comparison, version 10.15 is at or above 10.6, 10.7, 10.9, 10.10,
    // 10.11 and 10.12, so all six Mac OrLater flags are set.
    isMacSnowLeopardOrLater = isMac && Comparators.compareVersions(version, "10.6") >= 0;
    isMacLionOrLater = isMac && Comparators.compareVersions(version, "10.7") >= 0;
    isMacMavericksOrLater = isMac && Comparators.compareVersions(version, "10.9") >= 0;
    // A numeric comparison is required here: as plain strings, "10.10" would sort before "10.6".
    isMacYosemiteOrLater = isMac && Comparators.compareVersions(version, "10.10") >= 0;
    isMacElCapitanOrLater = isMac && Comparators.compareVersions(version, "10.11") >= 0;
    isMacSierraOrLater = isMac && Comparators.compareVersions(version, "10.12") >= 0;
    // Substring test on the lower-cased name, like the BSD and Solaris checks.
    isOs2 = lowerCaseName.contains("os/2");
    // A set jnlpx.jvm property means the JVM was launched through Java Web Start.
    isJnlp = Settings.getProperty("jnlpx.jvm") != null;
  }

  public static boolean isLinux() {
    return isLinux;
  }

  public static boolean isWindows() {
    return isWindows;
  }

  public static boolean isMac() {
    return isMac;
  }

  public static boolean isMacSnowLeopardOrLater() {
    return isMacSnowLeopardOrLater;
  }

  public static boolean isMacLionOrLater() {
    return isMacLionOrLater;
  }

  public static boolean isMacYosemiteOrLater() {
    return isMacYosemiteOrLater;
  }

  public static boolean isMacSierraOrLater() {
    return isMacSierraOrLater;
  }

  public static boolean isWindows10OrLater() {
    return isWindows10OrLater;
  }

  /**
   * Reports the JVM's data model, not the operating system's: a 32-bit JVM on a 64-bit OS returns
   * false.
   */
  public static boolean is64BitJvm() {
    return is64Bit;
  }

  /**
   * Read from File.separatorChar on every call, not from the OS flags. It is true wherever the
   * name separator is a slash and false on Windows, whose separator is a backslash.
   */
  public static boolean hasSlashSeparator() {
    return File.separatorChar == '/';
  }

  public static boolean isOs2Platform() {
    return isOs2;
  }

}
