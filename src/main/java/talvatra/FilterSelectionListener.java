/*
 * Forwards a new selection from the filter table to every LogViewerListener in the controller's
 * filterListeners list.
 */
package talvatra;

import java.util.Iterator;

import com.miratra.app.gui.SwtThreads;
import org.eclipse.swt.widgets.Composite;

class FilterSelectionListener implements SelectionModelListener {
  final Composite composite;
  final FilterPanelTab panel;

  FilterSelectionListener(FilterPanelTab panel, Composite composite) {
    this.panel = panel;
    this.composite = composite;
  }

  public void onSelectionChanged(ValueSource2 valueSource) {
    // The value is read and captured on the calling thread. Only delivery to the listeners is
    // deferred.
    final LogAnchor value = (LogAnchor)valueSource.getValue();
    // The Runnable runs later through the UI thread helper, tied to the filter area composite.
    // Listeners added before it runs will also receive the value.
    SwtThreads.runAsyncUnlessDisposed(new Runnable(){
      public void run() {
        for (Iterator it = panel.controller.filterListeners.iterator(); it.hasNext();) {
          LogViewerListener listener = (LogViewerListener)it.next();
          listener.onItemChanged(value);
        }
      }
    }, composite);
  }
}
