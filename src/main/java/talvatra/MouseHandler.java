/*
 * SWT mouse listener for a TreeViewBase's tree. Moving over a node sets the busy handle on, moving
 * off nodes or leaving the control sets it off, and releasing button 1 over a node passes that
 * node to each ValueConsumer in the owner's decorators.
 */
package talvatra;

import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

import com.miratra.app.gui.ValueConsumer;

class MouseHandler implements Listener {
  private final BusyHandle busyHandle;
  final TreeViewBase owner;

  MouseHandler(final TreeViewBase owner) {
    this.owner = owner;
    busyHandle = BusyCursorManager.forControlLevel(21, owner.tree);
  }

  @Override
  public void handleEvent(Event event) {
    if (event.type == SWT.MouseMove) {
      Point point = new Point(event.x, event.y);
      Object treeNode = owner.findNodeAt(point);
      busyHandle.setBusy(treeNode != null);
    } else if (event.type == SWT.MouseExit) {
      busyHandle.setBusy(false);
    } else if (event.type == SWT.MouseUp) {
      // Releases of other buttons, and releases that land on no node, are ignored.
      if (event.button != 1) {
        return;
      }

      Point point = new Point(event.x, event.y);
      Object treeNode = owner.findNodeAt(point);
      if (treeNode == null) {
        return;
      }

      // Every decorator receives the same node, in the order the owner's collection iterates.
      Iterator iterator = owner.decorators.iterator();

      while (iterator.hasNext()) {
        ValueConsumer uiAction = (ValueConsumer) iterator.next();
        uiAction.accept(treeNode);
      }
    }
  }
}
