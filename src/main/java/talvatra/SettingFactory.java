/*
 * Creates a new SubMenuItem each time a Visitable is requested.
 */
package talvatra;

final class SettingFactory implements CreatorFunction {
  @Override
  public Visitable create() {
    return new SubMenuItem();
  }
}
