/*
 * Shows three boolean working-copy options of ProjectSettings as check boxes: commit times,
 * auto-props from the config file and keeping merge input files. createControl builds the boxes,
 * loadSettings copies the three values in, and saveSettings copies them back, the third one only
 * under a condition.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.WidgetFactory;

final class FileFilterPanel implements PageContent {
  /**
   * Supplies the third check box, while the first two are built directly with their constructor.
   */
  private final ComponentFactory contextProvider;
  private CheckBoxField subdirectoriesCheck;
  private CheckBoxField ignoredCheck;
  private CheckBoxField unversionedCheck;

  public FileFilterPanel(ComponentFactory panelContext) {
    this.contextProvider = panelContext;
  }

  @Override
  public String getTitle() {
    return ProjectSettingsTexts.getWorkingCopyTitle();
  }

  @Override
  public Control createControl(@NotNull Composite parent) {
    Composite composite = WidgetFactory.createCompositeWithOutline(parent);
    this.subdirectoriesCheck = new CheckBoxField(ProjectSettingsTexts.getResetCommitTimesLabel(), composite);
    this.ignoredCheck = new CheckBoxField(ProjectSettingsTexts.getAutoPropsLabel(), composite);
    this.unversionedCheck = this.contextProvider.createCheckBox(ProjectSettingsTexts.getKeepMergeInputsLabel(), composite);
    // The box is disabled right after creation. Unless other code enables it, saveSettings skips
    // it and the stored value stays as loaded.
    this.unversionedCheck.setEnabled(false);
    FormBuilder layout = FormBuilder.create(composite);
    layout.startRow();
    layout.endRow();
    layout.spacing();
    layout.endRow();
    layout.spacing();
    layout.endRow();
    // Row indices 0, 2 and 4 skip the spacing rows built above.
    layout.place(this.subdirectoriesCheck, 0, 0);
    layout.place(this.ignoredCheck, 2, 0);
    layout.place(this.unversionedCheck, 4, 0);
    return composite;
  }

  @Override
  public void prepare(@NotNull MnemonicBuilder c) {
    this.subdirectoriesCheck.setValue(c);
    this.ignoredCheck.setValue(c);
    this.unversionedCheck.setValue(c);
  }

  public void loadSettings(ProjectSettings settings) {
    this.subdirectoriesCheck.setSelected(settings.getUseCommitTimes());
    this.ignoredCheck.setSelected(settings.getUseAutoPropsFromConfigFile());
    this.unversionedCheck.setSelected(settings.getKeepMergeInputFiles());
  }

  public void saveSettings(ProjectSettings settings) {
    settings.setUseCommitTimes(this.subdirectoriesCheck.isSelected());
    settings.setUseAutoPropsFromConfigFile(this.ignoredCheck.isSelected());
    // only stored while the option is available
    if (this.unversionedCheck.isEnabled()) {
      settings.setKeepMergeInputFiles(this.unversionedCheck.isSelected());
    }
  }
}
