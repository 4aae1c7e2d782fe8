/*
 * Supplies empty ActionRefSetting instances whose id is later read through accept(ConfigReader).
 */
package talvatra;

final class ActionRefSettingFactory implements CreatorFunction {

  @Override
  public Visitable create() {
    return new ActionRefSetting();
  }
}
