/*
 * Creates a PatchUrlsSettings with default values, registered under the name PatchUrlsSettings for
 * the settings reader.
 */
package talvatra;

final class PatchUrlsSettingsFactory implements CreatorFunction {
  @Override
  public Visitable create() {
    return new PatchUrlsSettings();
  }
}
