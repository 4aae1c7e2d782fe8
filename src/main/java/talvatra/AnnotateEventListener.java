/*
 * Handles focus and dispose events from the annotation text widget. Focus-in notifies the pane's
 * group listeners. Dispose calls the pane's relayout, then frees the line colours and any font the
 * pane created.
 */
package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class AnnotateEventListener implements Listener {
  final TextViewColors lineModel;
  final AnnotationPane view;

  AnnotateEventListener(AnnotationPane view, TextViewColors lineModel) {
    this.view = view;
    this.lineModel = lineModel;
  }

  @Override
  public void handleEvent(Event event) {
    if (event.type == SWT.FocusIn) {
      view.notifyListeners();
    } else if (event.type == SWT.Dispose) {
      view.relayout();
      lineModel.dispose();
      // The font stays null until setFont has run at least once.
      if (view.font != null) {
        view.font.dispose();
      }
    }
  }
}
