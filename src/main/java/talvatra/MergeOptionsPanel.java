/*
 * Builds the Advanced merge tab from a MergeOptions control plus three check boxes, and exposes
 * their states through getters that MergeFromBranchPage reads on confirmation. build must run
 * before reset or any getter that reads a check box, since those fields stay null until then.
 */
package talvatra;

import org.apache.subversion.javahl.types.DiffOptions;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import com.miratra.app.gui.WidgetFactory;

final class MergeOptionsPanel {
  private CheckBoxField ignoreAncestry;
  private CheckBoxField recordOnly;
  private CheckBoxField forceDelete;

  /**
   * Holds the depth, diff-option and record-only state, built from the source provider and merge
   * settings.
   */
  private final MergeOptions options;

  public MergeOptionsPanel(CheckableProvider mergeSource, MergeSettingsOwner mergeSettings,
                           DialogDisplayer displayer) {
    options = new MergeOptions(mergeSource, mergeSettings);
  }

  public boolean isRecordOnly() {
    return options.isRecordOnly();
  }

  public Depth3 getMergeTarget() {
    return options.getMergeTarget();
  }

  public boolean isForceDelete() {
    return recordOnly.isSelected();
  }

  public boolean isIgnoreAncestry() {
    return ignoreAncestry.isSelected();
  }

  public boolean isAllowMixed() {
    return forceDelete.isSelected();
  }

  public void build(Composite composite) {
    Composite container = WidgetFactory.createCompositeWithOutline(composite);
    Control control = options.createControl(container);
    ignoreAncestry = new CheckBoxField(MergeDialogTexts.getRecordOnly(), container);
    recordOnly = new CheckBoxField(MergeDialogTexts.getForceDeletion(), container);
    forceDelete = new CheckBoxField(MergeDialogTexts.getMixedRevisionWarning(), container);

    // Mnemonics from the option control and all three boxes are collected first and applied
    // together.
    MnemonicBuilder mnemonics = MnemonicBuilder.create();
    options.addTo(mnemonics);
    ignoreAncestry.setValue(mnemonics);
    recordOnly.setValue(mnemonics);
    forceDelete.setValue(mnemonics);
    mnemonics.apply();

    // Columns and gaps are declared before the four controls are placed.
    FormBuilder builder = FormBuilder.create(container);
    builder.beginRow();
    builder.addGap();
    builder.nextColumn();
    builder.addGap();
    builder.addFill();
    builder.addGap();
    builder.addFill();
    builder.addGap();
    builder.place(control, 0, 0);
    builder.place(ignoreAncestry, 2, 0);
    builder.place(recordOnly, 4, 0);
    builder.place(forceDelete, 6, 0);
  }

  /**
   * Called on each dialog opening so no advanced option carries over.
   */
  public void reset() {
    options.reset();
    ignoreAncestry.setSelected(false);
    recordOnly.setSelected(false);
    forceDelete.setSelected(false);
  }

  public DiffOptions getDiffOptions() {
    return options.getDiffOptions();
  }

  /**
   * Called only after the option values were read on confirmation.
   */
  public void clear() {
    options.clear();
  }
}
