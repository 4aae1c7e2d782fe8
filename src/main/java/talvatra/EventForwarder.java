/*
 * SWT listener that, on any event it receives, unregisters the stored ClickListener from the
 * ChangeNotifier. The event's contents are never examined, so one call is enough to detach the
 * listener.
 */
package talvatra;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

import com.miratra.app.gui.ChangeNotifier;
import com.miratra.common.gui.ClickListener;

class EventForwarder implements Listener {
   final ChangeNotifier notifier;
   final ClickListener listener;
   final RevisionsView view;

   EventForwarder(RevisionsView view, ChangeNotifier notifier, ClickListener listener) {
      this.view = view;
      this.notifier = notifier;
      this.listener = listener;
   }

   @Override
   public void handleEvent(Event event) {
      this.notifier.removeListener(this.listener);
   }
}
