/*
 * Routes the SWT events a CustomTabFolder listens for to that folder's handler methods. Mouse
 * press and release are forwarded only for button 1, and handlers that take coordinates receive
 * them instead of the event.
 */
package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class TabFolderEventListener implements Listener {
  final CustomTabFolder tabFolder;

  TabFolderEventListener(CustomTabFolder tabFolder) {
    this.tabFolder = tabFolder;
  }

  @Override
  public void handleEvent(Event event) {
    switch (event.type) {
      case SWT.Dispose: tabFolder.onDispose(event); break;
      case SWT.DragDetect: tabFolder.onDragDetect(event); break;
      case SWT.MouseDown:
        // Presses and releases with other buttons are ignored.
        if (event.button == 1) {
          tabFolder.onMouseDown(event.x, event.y);
        }
        break;
      case SWT.MouseUp:
        if (event.button == 1) {
          // The event time is passed along with the coordinates for the folder's release handling.
          tabFolder.onMouseUp(event.x, event.y, event.time);
        }
        break;
      case SWT.MouseMove:
        tabFolder.onMouseMove(event.x, event.y);
        break;
      case SWT.MouseEnter:
        tabFolder.onMouseEnter();
        break;
      case SWT.MouseExit:
        tabFolder.onMouseExit();
        break;
      case SWT.MouseDoubleClick:
        tabFolder.onDoubleClick(event);
        break;
      case SWT.Paint: tabFolder.onPaint(event); break;
      // This is the last case, so it needs no break; event types not listed are ignored.
      case SWT.Resize: tabFolder.onResize();
    }
  }
}
