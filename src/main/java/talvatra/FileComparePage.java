/*
 * Preferences page that places a FileComparePanel above a checkbox for ignoring binary MIME types.
 * createControl builds both widgets and must run before prepare, copyFrom or copyTo, because the
 * checkbox is created there. copyFrom fills the widgets from an IgnoreBinaryMimeSettings bean, and
 * copyTo writes them back to it.
 */
package talvatra;

import com.miratra.app.gui.WidgetFactory;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class FileComparePage implements PageContent {
  private final FileComparePanel compare;
  /**
   * Null until createControl runs.
   */
  private CheckBoxField ignoreBinaryCheckBox;

  public FileComparePage(final DialogDisplayer dialogDisplayer, final int compareCount) {
    super();
    this.compare = new FileComparePanel(dialogDisplayer, compareCount);
  }

  @Override
  public String getTitle() {
    return "File Compare";
  }

  @Override
  public Control createControl(final Composite parent) {
    if (parent == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    // The compare panel fills row 0, a small gap takes row 1 and the checkbox sits in row 2. This
    // is why the checkbox is added at row index 2.
    final Composite wrapper = WidgetFactory.createCompositeWithOutline(parent);
    final Control control = this.compare.createControl(wrapper);
    this.ignoreBinaryCheckBox = new CheckBoxField(PreferencesLabels.getDetectTextMimeTypeLabel(), wrapper);
    final FormBuilder fb = FormBuilder.create(wrapper);
    fb.addFillColumn();
    fb.addFillRow();
    fb.addSmallGap();
    fb.addRow();
    fb.add(control, 0, 0);
    fb.add(this.ignoreBinaryCheckBox, 2, 0);
    if (wrapper == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return wrapper;
  }

  @Override
  public void prepare(final MnemonicBuilder mb) {
    if (mb == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    // Passes the mnemonic builder to the compare panel first and then to the checkbox.
    this.compare.selectItem(mb);
    this.ignoreBinaryCheckBox.prepare(mb);
  }

  public void copyFrom(final IgnoreBinaryMimeSettings bean) {
    // The compare panel reads its own part of the bean. The checkbox takes only the ignore-binary
    // flag.
    this.compare.loadSettings(bean);
    this.ignoreBinaryCheckBox.setSelected(bean.isIgnoreBinary());
  }

  public void copyTo(final IgnoreBinaryMimeSettings bean) {
    this.compare.saveSettings(bean);
    bean.setIgnoreBinary(this.ignoreBinaryCheckBox.isSelected());
  }
}
