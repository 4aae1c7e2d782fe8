/*
 * Action that, once the password store handle runs its callback, lets ShowPasswordsRunnable set
 * the authentication column's flag. It is active only while that flag is false and the table has
 * rows. After it runs, the action stays inactive until resetFilter clears the flag.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

final class ShowPasswordsAction extends SelectionGuardFilter {
  private final PasswordStoreHandle preferences;
  final AuthenticationColumn filter;
  final FormModel tableHolder;
  private final PasswordDialogs refreshTask;

  public ShowPasswordsAction(final PasswordStoreHandle preferences, final AuthenticationColumn filter, final FormModel tableHolder, final DialogDisplayer settings, final @NotNull TableSelectionModel selection) {
    super(selection);
    this.preferences = preferences;
    this.filter = filter;
    this.tableHolder = tableHolder;
    this.refreshTask = PasswordDialogs.create(settings);
    this.setText(CredentialsStrings.getShowPasswordsLabel());
    this.initialize();
  }

  @Override
  protected boolean isStateActive(final @NotNull TableSelectionModel selection) {
    return super.isStateActive(selection) && !this.filter.isSortByFlag() && this.tableHolder.getTable().getItemCount() > 0;
  }

  @Override
  protected void execute(final @NotNull Object selection) {
    // runWhenUnlocked gets the PasswordDialogs built from the settings together with the callback.
    this.preferences.runWhenUnlocked(this.refreshTask, new ShowPasswordsRunnable(this));
  }
}
