/*
 * Utility holder with no instances; the default label is read from the credentials strings and is
 * the same text as the repository column label.
 */
package talvatra;

/**
 * Texts of the field that asks for a repository location.
 */
public final class LocationSettings {

  private LocationSettings() {
  }

  /**
   * The label a location field shows unless its dialog names the location otherwise.
   */
  public static String getDefault() {
    return CredentialsStrings.getRepositoryColumnLabel();
  }
}
