/*
 * Action that delegates to the dialog's applySearch, which replaces the selection and searches
 * again.
 */
package talvatra;

class UpdateAction extends Action2 {
  final SearchReplaceDialog dialog;

  UpdateAction(SearchReplaceDialog dialog, String title) {
    super(title);
    this.dialog = dialog;
  }

  @Override
  protected void execute() {
    dialog.applySearch();
  }
}
