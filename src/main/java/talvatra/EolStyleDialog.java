/*
 * Lets the user pick one of five EOL styles plus a force flag. createContent builds the five style
 * buttons with one shared ButtonStyler, preselects the button for the style passed in, binds every
 * control to dialogState and places them in a grid. performOk then copies the selection into
 * fields before the base class handles OK. EolStyleApplyCommand reads those fields through getPath
 * and isForced.
 */
package talvatra;

import com.miratra.app.gui.ButtonStyler;
import com.miratra.app.gui.WidgetFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Dialog to change the EOL style.
 */
final class EolStyleDialog extends MessageDialog {

  /**
   * The style to preselect when the content is built. The constructor rejects null.
   */
  private final EolStyle target;
  private ButtonBinding lfButton;
  private ButtonBinding crButton;
  private ButtonBinding crlfButton;
  private ButtonBinding nativeButton;
  private CheckBoxField forceCheckBox;

  /**
   * These are copied from the buttons in performOk, so getPath and isForced return valid values
   * only after that method has run.
   */
  private EolStyle selectedStyle;
  private boolean forced;

  public EolStyleDialog(EolStyle target, DialogDisplayer options) {
    super(SWT.SHEET | SWT.BORDER | SWT.TITLE | SWT.CLOSE | SWT.RESIZE, EolStyleStrings.getDialogTitle(), EolStyleStrings.getDescription(), options);

    if (target == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    if (options == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    this.target = target;

    setTitle(EolStyleStrings.getTitle());
  }

  @Override
  protected Control createContent(@NotNull Composite parent) {
    if (parent == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    final Composite control = WidgetFactory.createCompositeWithOutline(parent);

    final ButtonStyler commandStyle = new ButtonStyler();
    nativeButton = new ButtonBinding(EolStyleStrings.getPlatformNativeLabel(), commandStyle, control);
    lfButton = new ButtonBinding(EolStyleStrings.getLfLabel(), commandStyle, control);
    crButton = new ButtonBinding(EolStyleStrings.getCrLabel(), commandStyle, control);
    crlfButton = new ButtonBinding(EolStyleStrings.getCrLfLabel(), commandStyle, control);
    // The as-is button needs no field, because performOk treats "none of the other four selected"
    // as AS_IS.
    final ButtonBinding asIsButton = new ButtonBinding(EolStyleStrings.getAsIsLabel(), commandStyle, control);
    forceCheckBox = new CheckBoxField(EolStyleStrings.getForceLabel(), control);

    // Any style other than these five throws GraphError. Adding a style therefore means adding a
    // button here and a matching branch in performOk.
    if (target == EolStyle.NATIVE) {
      nativeButton.select();

    } else if (target == EolStyle.LF) {
      lfButton.select();

    } else if (target == EolStyle.CR) {
      crButton.select();

    } else if (target == EolStyle.CRLF) {
      crlfButton.select();

    } else if (target == EolStyle.AS_IS) {
      asIsButton.select();

    } else {
      throw new GraphError();
    }

    nativeButton.setValue(dialogState);
    lfButton.setValue(dialogState);
    crButton.setValue(dialogState);
    crlfButton.setValue(dialogState);
    asIsButton.setValue(dialogState);
    forceCheckBox.setValue(dialogState);

    final LayoutHelper convenience = LayoutHelper.of(control);

    convenience.startGrid();
    convenience.nextRow();
    convenience.addSpacer();
    convenience.nextRow();
    convenience.addSpacer();
    convenience.nextRow();
    convenience.addSpacer();
    convenience.nextRow();
    convenience.addSpacer();
    convenience.nextRow();
    convenience.endGrid();

    convenience.nextRow();

    convenience.place(nativeButton, 0, 0, 1, 1);
    convenience.place(lfButton, 2, 0, 1, 1);
    convenience.place(crButton, 4, 0, 1, 1);
    convenience.place(crlfButton, 6, 0, 1, 1);
    convenience.place(asIsButton, 8, 0, 1, 1);
    convenience.place(forceCheckBox, 10, 0);

    if (control == null)
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    return control;
  }

  @Override
  protected void performOk() {
    // The checks run in button order. If none of the four buttons is selected, which includes the
    // case where as-is is selected, the result is AS_IS.
    if (nativeButton.isSelected()) {
      selectedStyle = EolStyle.NATIVE;

    } else if (lfButton.isSelected()) {
      selectedStyle = EolStyle.LF;

    } else if (crButton.isSelected()) {
      selectedStyle = EolStyle.CR;

    } else if (crlfButton.isSelected()) {
      selectedStyle = EolStyle.CRLF;

    } else {
      selectedStyle = EolStyle.AS_IS;
    }
    // Both values are recorded before super.performOk runs, so they are already set when the base
    // class handles OK.
    forced = forceCheckBox.isSelected();

    super.performOk();
  }

  /**
   * Returns the style stored by performOk. It stays null if performOk never ran.
   */
  public EolStyle getPath() {
    return selectedStyle;
  }

  /**
   * Stays false until performOk has run.
   */
  public boolean isForced() {
    return forced;
  }
}
