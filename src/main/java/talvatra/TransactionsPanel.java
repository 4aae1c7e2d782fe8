/*
 * Edits lock-related options of ProjectSettings. It offers a choice among FileDiffMode values, a
 * two-option choice for releasing or keeping locks on commit, and an optional scan interval in
 * minutes. createControl stacks three sub-composites. loadSettings and saveSettings convert
 * between the widgets and the settings fields, turning seconds into minutes and back.
 */
package talvatra;

import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.Named;
import com.miratra.app.gui.NamedItem;
import com.miratra.app.gui.WidgetFactory;

final class TransactionsPanel implements PageContent {
  /**
   * The two options are shared static instances. saveSettings compares by identity, which works
   * because these same objects are the ones added to the choice.
   */
  private static final Named branchesFilter = new NamedItem(ProjectSettingsTexts.getReleaseLocksLabel());
  private static final Named tagsFilter = new NamedItem(ProjectSettingsTexts.getKeepLocksLabel());
  private ChoiceGroup lockModeCombo;
  private ChoiceGroup transactionTypeCombo;
  private CheckBoxField intervalCheck;
  private SpinnerField intervalSpinner;

  public TransactionsPanel() {
  }

  @Override
  public String getTitle() {
    return ProjectSettingsTexts.getLocksTitle();
  }

  @Override
  public Control createControl(@NotNull Composite parent) {
    Composite composite = WidgetFactory.createCompositeWithOutline(parent);
    Composite composite1 = WidgetFactory.createCompositeWithOutline(composite);
    this.lockModeCombo = ChoiceGroup.createWithLayout(ProjectSettingsTexts.getNeedsLockHint(), new ControlGroupList(), composite1);

    // Adds one option per FileDiffMode value, with the value itself as the option's data, which is
    // why saveSettings can cast getValue to FileDiffMode.
    for (FileDiffMode mode : (List<FileDiffMode>) FileDiffMode.values) {
      lockModeCombo.addOption(mode.getLabel(), mode);
    }

    lockModeCombo.refreshLayout();
    Composite composite2 = WidgetFactory.createCompositeWithOutline(composite);
    this.transactionTypeCombo = ChoiceGroup.createWithLayout(ProjectSettingsTexts.getCommitLockHint(), new ControlGroupList(), composite2);
    transactionTypeCombo.setValueFrom(branchesFilter);
    transactionTypeCombo.setValueFrom(tagsFilter);
    transactionTypeCombo.refreshLayout();
    // This call also creates intervalCheck and intervalSpinner, so createControl must run before
    // loadSettings.
    Control control = this.createIntervalRow(composite);
    FormBuilder layout = FormBuilder.create(composite);
    layout.startRow();
    layout.endRow();
    layout.indent();
    layout.endRow();
    layout.indent();
    layout.endRow();
    layout.place(composite1, 0, 0);
    layout.place(composite2, 2, 0);
    layout.place(control, 4, 0);
    return composite;
  }

  @Override
  public void prepare(@NotNull MnemonicBuilder c) {
    this.lockModeCombo.setValue(c);
    this.transactionTypeCombo.setValue(c);
  }

  public void loadSettings(ProjectSettings settings) {
    this.lockModeCombo.setValue(settings.getNeedsLock());
    this.transactionTypeCombo.setValue(settings.getKeepLocksOnCommit() ? (Object) tagsFilter : (Object) branchesFilter);
    // Any positive delay turns the box on. A delay of 0 leaves it off, and the spinner then shows
    // 3 as a starting value.
    this.intervalCheck.setSelected(settings.getLocksAutomaticScanDelaySecs() > 0);
    // Seconds are shown as whole minutes by integer division: 300 becomes 5, and 90 becomes 1.
    this.intervalSpinner.setValue(settings.getLocksAutomaticScanDelaySecs() > 0 ? settings.getLocksAutomaticScanDelaySecs() / 60 : 3);
  }

  public void saveSettings(ProjectSettings settings) throws ProxyConfigException {
    settings.setNeedsLock((FileDiffMode) this.lockModeCombo.getValue());
    settings.setKeepLocksOnCommit(this.transactionTypeCombo.getValue() == tagsFilter);
    // Minutes become seconds with a floor of 1: 5 gives 300 and 0 gives 1. A checked box therefore
    // never saves 0, which loadSettings reads as off.
    settings.setLocksAutomaticScanDelaySecs(this.intervalCheck.isSelected() ? Math.max(1, this.intervalSpinner.getValue() * 60) : 0);
  }

  private Control createIntervalRow(Composite composite) {
    Composite composite1 = WidgetFactory.createCompositeWithOutline(composite);
    this.intervalCheck = new CheckBoxField(ProjectSettingsTexts.getAutoScanIntervalLabel(), composite1);
    LimitedTextField limit = LimitedTextField.createMultiLine(null, composite1);
    // The range is 0 to 180 minutes, and release builds raise the lower limit to 1.
    this.intervalSpinner = new SpinnerField(limit, Debug.isRelease() ? 1 : 0, 180);
    Label label = WidgetFactory.createWrappedLabel(ProjectSettingsTexts.getMinutesLabel(), composite1);
    // Ties the text field and the minutes label to the check box through enablement rules.
    EnablementController.forSource(this.intervalCheck, new EnablementRule[]{EnablementController.editorRule(limit), EnablementController.controlRule(label)});
    FormBuilder layout = FormBuilder.create(composite1);
    // All cells lie in one row, with the check box at column 0, the text field at column 2 and the
    // label at column 4, leaving gap columns between them.
    layout.beginCells();
    layout.endCells();
    layout.beginCells();
    layout.endCells();
    layout.beginCells();
    layout.endRow();
    layout.place(this.intervalCheck.getEditorControl(), 0, 0);
    layout.place(limit.getEditorControl(), 0, 2, true, true, true, false);
    layout.place(label, 0, 4, false, true, false, false);
    return composite1;
  }
}
