/*
 * Menu action that opens the transaction display settings dialog on the stored display settings
 * and, through SettingsDialogCallback, refreshes and reloads the frame when the dialog is
 * confirmed.
 */
package talvatra;

final class SettingsDialogAction extends AbstractAction {

  private final TransactionStorage transactions;
  private final DialogDisplayer context;
  final TransactionSource frame;
  private final ComponentFactory settings;

  public SettingsDialogAction(final TransactionSource frame, final TransactionStorage transactions, final DialogDisplayer context, final ComponentFactory settings) {
    this.frame = frame;
    this.transactions = transactions;
    this.context = context;
    this.settings = settings;
  }

  @Override
  protected void execute() {
    new TransactionSettingsPanel(transactions.getDisplaySettings(), settings, context).show(new SettingsDialogCallback(this));
  }
}
