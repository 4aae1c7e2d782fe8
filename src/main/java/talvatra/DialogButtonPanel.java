/*
 * Message dialog for an overwrite prompt. It adds overwrite, overwrite-all, skip and skip-all
 * buttons plus a cancel button, and returns the overwrite button as the default. The owner field
 * keeps the OverwriteConfirmation that created the panel.
 */
package talvatra;

import org.eclipse.swt.widgets.Button;
import org.jetbrains.annotations.NotNull;

class DialogButtonPanel extends AbstractMessageDialog {
  final OverwriteConfirmation owner;

  DialogButtonPanel(OverwriteConfirmation owner, MessageDialogType dt, String title, String message, String messageLines, DialogDisplayer displayer) {
    super(dt, title, message, messageLines, displayer);
    this.owner = owner;
  }

  @Override
  protected Button createButtons(@NotNull ButtonBar buttonBar, @NotNull MnemonicBuilder builder) {
    Button defaultButton = this.createLabeledButton(ExportStrings.getOverwriteLabel(), 8, ButtonRole.AFFIRMATION, buttonBar, builder);
    this.createLabeledButton(ExportStrings.getOverwriteAllLabel(), 24, ButtonRole.AFFIRMATION, buttonBar, builder);
    this.createLabeledButton(ExportStrings.getSkipLabel(), 4, ButtonRole.AFFIRMATION, buttonBar, builder);
    this.createLabeledButton(ExportStrings.getSkipAllLabel(), 20, ButtonRole.AFFIRMATION, buttonBar, builder);
    // Cancel gets id -1, the cancel role and no mnemonic builder.
    this.createLabeledButton(DialogMessages.getCancel(), -1, ButtonRole.CANCEL, buttonBar, null);
    return defaultButton;
  }
}
