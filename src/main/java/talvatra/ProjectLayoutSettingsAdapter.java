/*
 * Exposes the project layout main and review strings and the main-is-default flag of UiSettings
 * through PageSettings. Unlike the layout adapters, its setters accept null. setMainActive writes
 * the flag that starts as true and is saved as "projectLayout.mainIsDefault".
 */
package talvatra;

import com.miratra.app.gui.PageSettings;

class ProjectLayoutSettingsAdapter implements PageSettings {
  final UiSettings settings;

  ProjectLayoutSettingsAdapter(UiSettings settings) {
    this.settings = settings;
  }

  @Override
  public String getMainValue() {
    return this.settings.projectLayoutMain;
  }

  @Override
  public void setMainValue(String value) {
    this.settings.projectLayoutMain = value;
  }

  @Override
  public String getReviewValue() {
    return this.settings.projectLayoutReview;
  }

  @Override
  public void setReviewValue(String value) {
    this.settings.projectLayoutReview = value;
  }

  @Override
  public void setMainActive(boolean active) {
    this.settings.projectLayoutMainIsDefault = active;
  }
}
