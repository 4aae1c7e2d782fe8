/*
 * Action that refreshes the history of a MessageHistoryPanel when run; it shows the refresh icon
 * and is enabled only when allowOk is true and the base action allows it.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

final class ConfirmDialog extends Action2 {

  @NotNull
  private final MessageHistoryPanel helper;

  private final boolean allowOk;

  public ConfirmDialog(@NotNull final MessageHistoryPanel helper, final boolean allowOk) {
    this.helper = helper;
    this.allowOk = allowOk;

    setIcon(Icons.refreshIcon());
    setToolTip("");
    // Runs after allowOk is assigned, because isOkEnabled reads it.
    updateState();
  }

  @Override
  protected void onOk() {
    helper.refreshHistory();
  }

  @Override
  protected boolean isOkEnabled() {
    return super.isOkEnabled() && allowOk;
  }
}
