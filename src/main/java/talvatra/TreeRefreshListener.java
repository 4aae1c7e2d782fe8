/*
 * Re-evaluates the browse page's OK button each time the model signals a finished layout.
 */
package talvatra;

class TreeRefreshListener implements LayoutCallback {
  final BrowseTagBranchPage page;

  TreeRefreshListener(final BrowseTagBranchPage page) {
    this.page = page;
  }

  @Override
  public void onDone() {
    page.refreshSelector();
  }
}
