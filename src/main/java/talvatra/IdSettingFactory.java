/*
 * Supplies empty IdSetting instances whose id is later read through accept(ConfigReader).
 */
package talvatra;

final class IdSettingFactory implements CreatorFunction {

  @Override
  public Visitable create() {
    return new IdSetting();
  }
}
