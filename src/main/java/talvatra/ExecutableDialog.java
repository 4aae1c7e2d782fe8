/*
 * Asks whether the targets should be executable, using two buttons. Executable is preselected only
 * when the initial value is TRUE, so both FALSE and null start on Non-Executable. performOk copies
 * the Executable button's state into a field, which getPath returns.
 */
package talvatra;

import com.miratra.app.gui.ButtonStyler;
import com.miratra.app.gui.WidgetFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Dialog to change the executable property.
 */
final class ExecutableDialog extends StandardDialog {

  /**
   * May be null. A null value is treated like false when choosing which button to preselect.
   */
  private final Boolean initialValue;

  private ButtonBinding executableButton;
  /**
   * Stays false until performOk runs, so getPath reports false for a dialog that was never
   * confirmed.
   */
  private boolean executable;

  public ExecutableDialog(Boolean initialValue, @NotNull DialogDisplayer options) {
    super(SWT.SHEET | SWT.BORDER | SWT.TITLE | SWT.CLOSE, options);

    // The reported argument index 1 matches the position of options in the constructor.
    if (options == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));

    this.initialValue = initialValue;
    setTitle(ExecutableStrings.getTitle());
  }

  @Override
  protected Control createContent(@NotNull Composite parent) {
    if (parent == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));

    final Composite control = WidgetFactory.createCompositeWithOutline(parent);

    final ButtonStyler commandStyle = new ButtonStyler();
    executableButton = new ButtonBinding(ExecutableStrings.getExecutableLabel(), commandStyle, control);
    final ButtonBinding nonExecutableButton = new ButtonBinding(ExecutableStrings.getNonExecutableLabel(), commandStyle, control);

    // The null test is needed before unboxing, because unboxing a null Boolean would throw.
    if (initialValue != null && initialValue) {
      executableButton.select();
    } else {
      nonExecutableButton.select();
    }

    executableButton.setValue(dialogState);
    nonExecutableButton.setValue(dialogState);

    final LayoutHelper convenience = LayoutHelper.of(control);

    convenience.startGrid();
    convenience.nextRow();
    convenience.addSpacer();
    convenience.nextRow();

    convenience.place(executableButton, 0, 0, 1, 1);
    convenience.place(nonExecutableButton, 2, 0, 1, 1);

    if (control == null)
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    return control;
  }

  @Override
  protected void performOk() {
    // Only the Executable button is read. Any other state counts as non-executable.
    executable = executableButton.isSelected();
    super.performOk();
  }

  public boolean getPath() {
    return executable;
  }
}
