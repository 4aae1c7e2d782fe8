/*
 * Toggles a log entry's hidden flag in the properties model. This happens when a single left click
 * lands on the marker drawn in that entry's cell of the current properties column.
 */
package talvatra;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

class PropertiesMouseListener extends MouseAdapter {
  final PropertiesController owner;

  PropertiesMouseListener(PropertiesController controller) {
    this.owner = controller;
  }

  public void mouseUp(MouseEvent e) {
    CacheKey item = owner.treeView.getCellInfo(new Point(e.x, e.y));
    // Ignores clicks outside any cell, clicks with a count other than 1, and buttons other than
    // button 1.
    if (item == null || e.count != 1 || e.button != 1)
      return;
    // Identity check against the column instance created by the latest updateColumns.
    if (item.getHandler() == owner.propertiesTable) {
      LogAnchor user = (LogAnchor)item.getItem();
      Rectangle markerBounds = owner.propertiesTable.getMarkerBounds(user);
      // Clicks elsewhere in the cell, or on entries without a marker, do nothing.
      if (markerBounds != null && markerBounds.contains(e.x, e.y)) {
        owner.propertiesModel.setHidden(user, !owner.propertiesModel.isHidden(user));
      }
    }
  }
}
