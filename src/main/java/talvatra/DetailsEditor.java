/*
 * Labeled text field that holds a RepoUrl and shows it as text resolved through the Repositories
 * settings. As a SettingsPanelSource it returns that held value from getSettingsPanel.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

public final class DetailsEditor extends LabeledTextField implements SettingsPanelSource {
  private final Repositories settings;
  private RepoUrl panel;
  
  public DetailsEditor(String text, Repositories pSettings, @NotNull Composite parent) {
    super(text, parent);
    
    this.settings = pSettings;
  }

  @Override
  public RepoUrl getSettingsPanel() {
    return this.panel;
  }

  public void setPanel(final RepoUrl panel) {
    this.panel = panel;
    
    // Passing null clears the text without firing a change. Passing a value updates the text first
    // and fires the change afterwards.
    if (panel == null) {
      this.setText("");
    }
    else {
      this.setText(Repositories.resolveAlias(panel, this.settings));
      this.fireChange();
    }
  }
}
