/*
 * Forwards each change event from the view selector to MergeWindowOpener.refreshState and ignores
 * the event source; attach registers it.
 */
package talvatra;

import com.miratra.app.gui.ChangeListener;

class ActivationRefreshListener implements ChangeListener {
   final MergeWindowOpener opener;

   ActivationRefreshListener(final MergeWindowOpener opener) {
      this.opener = opener;
   }

   @Override
   public void changed(Object source) {
      this.opener.refreshState();
   }
}
