/*
 * Fills the annotation column's context menu with actions for the revision line under the mouse
 * each time the menu opens, and empties it again after it closes. menuShown maps the screen cursor
 * into the column's coordinates and finds that line's NodeBinding. It then passes a one-element
 * list to the handler through a MenuBuilder wrapping the menu.
 */
package talvatra;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.MenuListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;

import com.miratra.app.gui.MenuBuilder;

class AnnotateMenuListener implements MenuListener {
  final Menu menu;
  final AnnotateHandler handler;
  final AnnotationPane view;

  AnnotateMenuListener(AnnotationPane view, Menu menu, AnnotateHandler handler) {
    this.view = view;
    this.menu = menu;
    this.handler = handler;
  }

  public void menuHidden(MenuEvent menuEvent) {
    // The clearing runs later through asyncExec, so the items are disposed after this hide event
    // has been handled rather than during it.
    view.view.getDisplay().asyncExec(new MenuClearTask(this));
  }

  public void menuShown(MenuEvent e) {
    Display display = view.view.getDisplay();
    // getCursorLocation is in display coordinates; mapping from null into the column gives the y
    // that lineAtPixel expects.
    Point point = display.map(null, view.view, display.getCursorLocation());
    Integer lineIndex = view.table.lineAtPixel(point.y, true);
    // A cursor below the last line, or over a line without a binding, leaves the menu empty.
    if (lineIndex == null) return;
    NodeBinding binding = (NodeBinding)view.table.getLineData(lineIndex);
    if (binding == null) {
      return;
    }
    List changes = new ArrayList(1);
    changes.add(binding);
    MenuBuilder builder = new MenuBuilder(false, menu);
    handler.handleRevisions(builder, changes);
    builder.getMenuOrDispose();
  }
}
