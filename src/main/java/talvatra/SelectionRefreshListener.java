/*
 * Calls MergeWindowOpener.refreshState whenever the selection model reports a row-selection
 * change.
 */
package talvatra;

class SelectionRefreshListener implements RowSelectionListener3 {
   final MergeWindowOpener opener;

   SelectionRefreshListener(final MergeWindowOpener opener) {
      this.opener = opener;
   }

   @Override
   public void rowSelectionChanged() {
      this.opener.refreshState();
   }
}
