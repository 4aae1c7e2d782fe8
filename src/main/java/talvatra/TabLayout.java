/*
 * Lays out a CustomTabFolder. The preferred width is the larger of an estimated tab strip width
 * and the widest item control, the height is that of the tallest control, and the folder's trim is
 * added to both. layout sizes only the selected item's control to the client area and then
 * refreshes the item geometry.
 */
package talvatra;

import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;

final class TabLayout extends Layout {
  public TabLayout() {
  }

  protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache) {
    CustomTabFolder tabFolder = (CustomTabFolder) composite;
    List items = tabFolder.getItemList();
    final int itemExtra = 32;
    // Estimates 32 pixels per tab plus 3, so 4 items give 131 before the top-right control is
    // added.
    int width = items.size() * itemExtra + 3;

    Control topRight = tabFolder.getTopRight();
    if (topRight != null) {
      // The top-right control's width is measured at the current tab height.
      width += 0 + topRight.computeSize(SWT.DEFAULT, tabFolder.getTabHeight(), flushCache).x;
    }

    int controlWidth = 0;
    int controlHeight = 0;
    for (Iterator iter = items.iterator(); iter.hasNext();) {
      CustomTabItem item = (CustomTabItem) iter.next();
      Control control = item.getControl();
      Point size = tabFolder.computeControlSize(control, flushCache);
      controlWidth = Math.max(controlWidth, size.x);
      controlHeight = Math.max(controlHeight, size.y);
    }
    width = Math.max(width, controlWidth);
    // computeTrim turns the content size into the folder's outer size.
    Rectangle trim = tabFolder.computeTrim(0, 0, width, controlHeight);
    return new Point(trim.width, trim.height);
  }

  /**
   * Always returns true, so the cached sizes of the controls are discarded on every request.
   */
  protected boolean flushCache(Control control) {
    return true;
  }

  protected void layout(Composite composite, boolean flushCache) {
    CustomTabFolder tabFolder = (CustomTabFolder) composite;
    CustomTabItem item = tabFolder.getSelectedItem();
    if (item == null) return;
    // Only the selected item's control is resized here.
    item.getControl().setBounds(tabFolder.getClientArea());
    tabFolder.updateItems();
  }
}
