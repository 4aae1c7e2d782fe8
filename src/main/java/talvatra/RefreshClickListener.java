/*
 * Click listener that asks the revisions view to schedule a refresh, passing true, each time it
 * fires; the untyped onClick casts its argument to ChangeNotifier.
 */
package talvatra;

import com.miratra.app.gui.ChangeNotifier;
import com.miratra.common.gui.ClickListener;

class RefreshClickListener implements ClickListener {
   final RevisionsView view;

   RefreshClickListener(RevisionsView view) {
      this.view = view;
   }

   public void onClick(ChangeNotifier notifier) {
      this.view.scheduleRefresh(true);
   }

   @Override
   public void onClick(Object o) {
      this.onClick((ChangeNotifier)o);
   }
}
