/*
 * Checks the running Java version against a reference. It cuts java.version at the first '-' and
 * then at the first '_', so "1.8.0_292" becomes "1.8.0" and "17-ea" becomes "17", and then
 * compares the result with Comparators.compareVersions.
 */
package talvatra;

public class JavaVersion {

  public static String getJavaVersion() {
    return Settings.getProperty("java.version");
  }

  public static boolean isAtLeast(String referenceVersion) {
    final String javaVersion = getJavaVersion();
    final String beforeDash = truncateAt(javaVersion, javaVersion.indexOf('-'));
    final String version = truncateAt(beforeDash, beforeDash.indexOf('_'));

    return Comparators.compareVersions(version, referenceVersion) >= 0;
  }

  private static String truncateAt(String s, int position) {
    if (position < 0) {
      return s;
    }
    return s.substring(0, position);
  }

}
