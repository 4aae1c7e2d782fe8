/*
 * A save-changes question dialog whose body lists one button per registered side. Subclasses
 * register options with addSideOption before createContent runs, because createContent walks the
 * list once and options added later get no button. Save and Cancel are the only buttons. Choices
 * must be read while the option buttons still exist.
 */
package talvatra;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Asks which sides' changes to save. With multi, any number of sides can be chosen (check boxes),
 * otherwise exactly one (radio buttons). Save closes with the OK option (2), Cancel with -1.
 * Subclasses copy the choices out of the widgets in {@link #updateFlags()}, which runs just before
 * the dialog's shell goes away.
 */
public abstract class SideSelectionDialog extends AbstractMessageDialog {
  private final boolean multi;
  private final List<SideOption> options = new ArrayList<SideOption>();

  protected SideSelectionDialog(boolean multi, @NotNull DialogDisplayer parent) {
    // Only the question wording depends on multi; the title is always the same.
    super(QUESTION, "Save Changes", multi ? "Which sides do you want to save?" : "Which side do you want to save?", null, parent);
    this.multi = multi;
  }

  /**
   * Reads the selections from the options while their widgets still exist.
   */
  protected abstract void updateFlags();

  @NotNull
  protected final SideOption addSideOption(@NotNull String label, boolean selected, boolean enabled, @Nullable String hint) {
    // Returned so the subclass can keep the option and ask isSelected in updateFlags.
    SideOption option = new SideOption(label, selected, enabled, hint);
    options.add(option);
    return option;
  }

  @Override
  protected Control createContent(Composite area, int maxMessageWidth, MnemonicBuilder mnemonics) {
    Composite contents = new Composite(area, SWT.NONE);
    GridLayout layout = new GridLayout(1, false);
    layout.marginWidth = 0;
    layout.marginHeight = 0;
    contents.setLayout(layout);
    createMessageControl(contents);
    // Buttons appear below the message, in the order the options were added.
    for (SideOption option : options) {
      option.create(contents, multi);
    }
    return contents;
  }

  @Override
  protected Button createButtons(@NotNull ButtonBar bar, @NotNull MnemonicBuilder mnemonics) {
    // Save carries the option value 2 and is the button returned; Cancel carries -1.
    Button save = createLabeledButton(SaveStrings.getSaveButtonLabel(), 2, ButtonRole.AFFIRMATION, bar, mnemonics);
    // Cancel is created without the mnemonics builder, unlike Save.
    createLabeledButton(DialogMessages.getCancel(), -1, ButtonRole.CANCEL, bar, null);
    return save;
  }

  @Override
  protected void disposeShell(int option) {
    // Must come before super.disposeShell. In the other order the buttons would be gone, and
    // isSelected could only return the last stored value.
    updateFlags();
    super.disposeShell(option);
  }
}
