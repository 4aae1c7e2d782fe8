/*
 * Calls MergeWindowOpener.refreshState on each change of the selection model that attach registers
 * it on.
 */
package talvatra;

class ChangeRefreshListener implements ChangeListener11 {
   final MergeWindowOpener opener;

   ChangeRefreshListener(final MergeWindowOpener opener) {
      this.opener = opener;
   }

   @Override
   public void onChanged() {
      this.opener.refreshState();
   }
}
