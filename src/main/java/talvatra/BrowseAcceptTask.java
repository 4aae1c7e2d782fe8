/*
 * Handles OK on the tag/branch browser by passing the page's captured selection to the chooser
 * dialog's applyRevisionPair.
 */
package talvatra;

class BrowseAcceptTask extends OkCancelHandler {
  final BrowseTagBranchPage page;
  final TagBranchChooserDialog dialog;

  BrowseAcceptTask(final TagBranchChooserDialog dialog, final BrowseTagBranchPage page) {
    this.dialog = dialog;
    this.page = page;
  }

  @Override
  protected void onAffirm() {
    dialog.applyRevisionPair(page.perform());
  }
}
