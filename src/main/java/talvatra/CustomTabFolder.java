/*
 * Composite that draws one row of tabs itself and shows the selected item's control in the area
 * below it. Items are inserted and removed through addItem and removeItem, which keep
 * selectedIndex on the same item. Every change runs updateItems, which measures the tabs, decides
 * which fit and stores their bounds, and then redrawTabs repaints the row. A single listener is
 * registered for the raw mouse, paint, resize and dispose events. The on methods turn those events
 * into selection, default selection, close and chevron menu actions. tabHeight, computed in
 * updateTabHeight, is shared by the layout, client area, trim and painting.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.TypedListener;

/**
 * A tab folder that paints its own row of tabs above the client area. The card panel, if set,
 * sits at the right end of the tab row. Tabs that do not fit are left out of the row and can be
 * chosen from the list behind the chevron. A tab created with a close button asks the item
 * listeners before it closes; a listener vetoes by clearing the event's doit.
 */
public class CustomTabFolder extends Composite {
  /**
   * Key under which each chevron menu entry carries the tab it stands for.
   */
  private static final String SHOW_LIST_INDEX = "QTabFolder_showList_Index";
  /**
   * The close cross is 8 by 8 pixels and sits CLOSE_GAP after the text; both add to a closable
   * tab's width.
   */
  private static final int CLOSE_SIZE = 8;
  private static final int CLOSE_GAP = 6;
  /**
   * Width kept free at the right of the row for the chevron while tabs are hidden.
   */
  private static final int CHEVRON_WIDTH = 24;
  /**
   * Padding above and below the text when updateTabHeight computes the row height.
   */
  private static final int TEXT_MARGIN = 3;

  /**
   * List order is tab order in the row; selectedIndex and hotIndex are positions in this list.
   */
  private final List items = new ArrayList(); // <CustomTabItem>
  private final List itemListeners = new ArrayList(); // <TabItemListener>
  /**
   * -1 while no tab is selected.
   */
  private int selectedIndex = -1;
  private int tabHeight;
  /**
   * Minimum row height set from outside; 0 until setTitleHeight is called.
   */
  private int titleHeight;
  private Color tabBackground;
  private Color tabForeground;
  private Control cardPanel;
  /**
   * Null while all tabs fit; otherwise the chevron's area at the right of the row.
   */
  private Rectangle chevronBounds;
  /**
   * Tab under the mouse, or -1 for none. Its close cross is painted even when the tab is not
   * selected.
   */
  private int hotIndex = -1;
  /**
   * Tab whose close cross got the last mouse press. It is cleared on release, drag or removal, so
   * closing needs a press and a release on the same cross.
   */
  private CustomTabItem closePressedItem;

  public CustomTabFolder(Composite parent, int style) {
    // SWT.DOUBLE_BUFFERED is always added to the caller's style.
    super(parent, style | SWT.DOUBLE_BUFFERED);
    setLayout(new TabLayout());
    final TabFolderEventListener listener = new TabFolderEventListener(this);
    final int[] events = {SWT.Dispose, SWT.DragDetect, SWT.MouseDown, SWT.MouseUp, SWT.MouseMove, SWT.MouseEnter, SWT.MouseExit,
                          SWT.MouseDoubleClick, SWT.Paint, SWT.Resize};
    for (int i = 0; i < events.length; i++) {
      addListener(events[i], listener);
    }
    // Forced, so the first layout runs with a height computed from the font.
    updateTabHeight(true);
  }

  public void addSelectionListener(SelectionListener listener) {
    checkWidget();
    final TypedListener typedListener = new TypedListener(listener);
    // One typed listener serves both event types: clicks arrive as Selection and double clicks as
    // DefaultSelection.
    addListener(SWT.Selection, typedListener);
    addListener(SWT.DefaultSelection, typedListener);
  }

  public void addItemListener(TabItemListener listener) {
    checkWidget();
    itemListeners.add(listener);
  }

  public List getItemList() {
    // Read-only view: it reflects later additions and removals, but callers cannot change the list
    // through it.
    return Collections.unmodifiableList(items);
  }

  public int getItemCount() {
    return items.size();
  }

  public CustomTabItem getItem(int index) {
    return (CustomTabItem) items.get(index);
  }

  public int indexOf(CustomTabItem item) {
    return items.indexOf(item);
  }

  public int getSelectionIndex() {
    return selectedIndex;
  }

  public CustomTabItem getSelectedItem() {
    return selectedIndex >= 0 ? (CustomTabItem) items.get(selectedIndex) : null;
  }

  public CustomTabItem getSelection() {
    return getSelectedItem();
  }

  public void setSelection(CustomTabItem item) {
    final int index = indexOf(item);
    // An item not in this folder is ignored, and selecting through this method never notifies
    // listeners.
    if (index >= 0) {
      setSelection(index, false);
    }
  }

  /**
   * Shows the item's control in the client area; with notify, the selection listeners are told.
   */
  void setSelection(int index, boolean notify) {
    // Out-of-range indices are ignored without error.
    if (index < 0 || index >= items.size()) {
      return;
    }
    final CustomTabItem newItem = (CustomTabItem) items.get(index);
    // Reselecting the current index changes nothing visible, but with notify it still fires
    // Selection, for example on a click on the already selected tab.
    if (index != selectedIndex) {
      final CustomTabItem oldItem = getSelectedItem();
      selectedIndex = index;
      if (oldItem != null) {
        oldItem.setSelected(false);
      }
      newItem.setSelected(true);
      final Control control = newItem.getControl();
      if (control != null && !control.isDisposed()) {
        // The control is sized to the client area below the tab row before it is shown.
        control.setBounds(getClientArea());
        control.setVisible(true);
      }
      if (oldItem != null) {
        final Control oldControl = oldItem.getControl();
        // An old control shared with the new item is left visible.
        if (oldControl != null && !oldControl.isDisposed() && oldControl != control) {
          oldControl.setVisible(false);
        }
      }
      updateItems();
      redrawTabs();
    }
    if (notify) {
      fireSelection(SWT.Selection, newItem);
    }
  }

  void addItem(CustomTabItem item, int index) {
    items.add(index, item);
    // Inserting at or before the selected position shifts it, so the same tab stays selected. For
    // example, selectedIndex 2 with an insert at 1 becomes 3.
    if (selectedIndex >= index) {
      selectedIndex++;
    }
    // The first item added to an empty folder becomes selected. Only its selected flag is set: its
    // control is not sized or shown, and no listener is notified.
    if (selectedIndex < 0) {
      selectedIndex = index;
      item.setSelected(true);
    }
    updateItems();
    redrawTabs();
  }

  void removeItem(CustomTabItem item) {
    final int index = items.indexOf(item);
    if (index < 0) {
      return;
    }
    items.remove(index);
    if (closePressedItem == item) {
      closePressedItem = null;
    }
    // Positions shift after a removal, so the hover index is dropped rather than left pointing at
    // another tab.
    hotIndex = -1;
    // Removing a tab before the selected one shifts the selection down. For example, selectedIndex
    // 3 becomes 2 after index 1 is removed.
    if (index < selectedIndex) {
      selectedIndex--;
    }
    else if (index == selectedIndex) {
      // The neighbour takes over: the next tab, or the previous one when the last was removed.
      selectedIndex = -1;
      // Clearing selectedIndex first makes setSelection treat the neighbour as a change and keeps
      // it from touching the removed item. For example, removing selected index 2 of three tabs
      // leaves two, and min(2, 1) selects index 1.
      if (!items.isEmpty() && !isDisposed()) {
        setSelection(Math.min(index, items.size() - 1), true);
      }
    }
    // While the folder itself is being disposed, layout and repaint are skipped.
    if (!isDisposed()) {
      updateItems();
      redrawTabs();
    }
  }

  public Control getCardPanel() {
    return cardPanel;
  }

  public void setCardPanel(Control cardPanel) {
    this.cardPanel = cardPanel;
    // The card panel's preferred height can raise the tab row, so the height is recomputed with
    // force.
    updateTabHeight(true);
  }

  /**
   * The control at the right end of the tab row: the card panel.
   */
  public Control getTopRight() {
    return cardPanel;
  }

  public int getTabHeight() {
    return tabHeight;
  }

  /**
   * The tab row is at least this high, so tab rows of neighbouring folders line up.
   */
  public void setTitleHeight(int titleHeight) {
    this.titleHeight = titleHeight;
    updateTabHeight(true);
  }

  public void setTabBackground(Color color) {
    tabBackground = color;
    redrawTabs();
  }

  public void setTabForeground(Color color) {
    tabForeground = color;
    redrawTabs();
  }

  /**
   * Recomputes the tab row height from the font, the title height and the card panel. Returns
   * whether the folder was laid out again, which happens when the height changed or on force.
   */
  boolean updateTabHeight(boolean force) {
    // A GC is created only to read the font's line height, and the finally block disposes it even
    // if the read fails.
    final GC gc = new GC(this);
    final int textHeight;
    try {
      textHeight = gc.getFontMetrics().getHeight();
    }
    finally {
      gc.dispose();
    }
    // For example, a font height of 15 gives 21; a title height of 24 raises that to 24, and a
    // card panel 28 high raises it to 28.
    int height = Math.max(textHeight + 2 * TEXT_MARGIN, titleHeight);
    if (cardPanel != null && !cardPanel.isDisposed()) {
      height = Math.max(height, cardPanel.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
    }
    // Without force, an unchanged height skips the relayout and repaint.
    if (!force && height == tabHeight) {
      return false;
    }
    tabHeight = height;
    updateItems();
    layout(true);
    redraw();
    return true;
  }

  /**
   * Places the tabs in the row. When they do not all fit, the row keeps the selected tab and as
   * many others as fit, and shows the chevron.
   */
  void updateItems() {
    if (isDisposed()) {
      return;
    }
    // The superclass area is used because the tabs sit in the row that this class's getClientArea
    // leaves out.
    final Rectangle area = super.getClientArea();
    int available = area.width;
    if (cardPanel != null && !cardPanel.isDisposed()) {
      // The card panel takes its preferred width at the row height, capped at the available width,
      // and is pinned to the right end.
      final int cardWidth = Math.min(available, cardPanel.computeSize(SWT.DEFAULT, tabHeight).x);
      cardPanel.setBounds(area.x + area.width - cardWidth, area.y, cardWidth, tabHeight);
      available -= cardWidth;
    }

    final GC gc = new GC(this);
    final int[] widths = new int[items.size()];
    int total = 0;
    try {
      for (int i = 0; i < items.size(); i++) {
        final CustomTabItem item = (CustomTabItem) items.get(i);
        // A text width of 0 means not yet measured. Measured widths are cached on the item, so
        // later layouts skip measuring them.
        if (item.getTextWidth() == 0) {
          item.setTextWidth(gc.textExtent(item.getText()).x);
        }
        // For example, text 60 wide with a margin of 6 and a close cross gives 60 + 12 + 6 + 8 =
        // 86.
        widths[i] = item.getTextWidth() + 2 * item.getMargin() + (item.isShown() ? CLOSE_GAP + CLOSE_SIZE : 0);
        total += widths[i];
      }
    }
    finally {
      gc.dispose();
    }

    final boolean[] visible = new boolean[items.size()];
    // When everything fits, every tab is shown and no chevron is drawn.
    if (total <= available) {
      for (int i = 0; i < visible.length; i++) {
        visible[i] = true;
      }
      chevronBounds = null;
    }
    else {
      // For example, with 240 available and widths 100, 90 and 80 where the last is selected: room
      // is 216, the selected tab leaves 136, the first tab fits and leaves 36, and the second is
      // hidden.
      int room = available - CHEVRON_WIDTH;
      if (selectedIndex >= 0) {
        visible[selectedIndex] = true;
        room -= widths[selectedIndex];
      }
      // Tabs are taken greedily from the left, so a later, narrower tab can still fit after a
      // wider one was skipped.
      for (int i = 0; i < visible.length; i++) {
        if (!visible[i] && widths[i] <= room) {
          visible[i] = true;
          room -= widths[i];
        }
      }
      // The chevron starts at the available width minus its own width, never left of the row's
      // start.
      chevronBounds = new Rectangle(area.x + Math.max(0, available - CHEVRON_WIDTH), area.y, CHEVRON_WIDTH, tabHeight);
    }

    int x = area.x;
    for (int i = 0; i < items.size(); i++) {
      final CustomTabItem item = (CustomTabItem) items.get(i);
      item.setY(area.y);
      if (visible[i]) {
        item.setX(x);
        item.setWidth(widths[i]);
        item.setHeight(tabHeight);
        x += widths[i];
      }
      else {
        // Hidden tabs keep their y but get x 0 and zero width and height, so no point lies inside
        // them.
        item.setX(0);
        item.setWidth(0);
        item.setHeight(0);
      }
      // The item's computed bounds rectangle is updated in place with the new position and size.
      final Rectangle bounds = item.getComputedBounds();
      bounds.x = item.getX();
      bounds.y = item.getY();
      bounds.width = item.getWidth();
      bounds.height = item.getHeight();
    }
  }

  void redrawTabs() {
    if (!isDisposed()) {
      final Point size = getSize();
      // One pixel more than the row, so the separator line drawn at tabHeight is repainted too.
      redraw(0, 0, size.x, tabHeight + 1, false);
    }
  }

  public Point computeControlSize(Control control, boolean flushCache) {
    return control.computeSize(SWT.DEFAULT, SWT.DEFAULT, flushCache);
  }

  @Override
  public Rectangle computeTrim(int x, int y, int width, int height) {
    checkWidget();
    final int border = getBorderWidth();
    // The inverse of getClientArea. For example, a 200 by 100 client area with border 1 and
    // tabHeight 24 needs 202 by 126, starting 1 to the left and 25 above.
    return new Rectangle(x - border, y - tabHeight - border, width + 2 * border, height + tabHeight + 2 * border);
  }

  @Override
  public Rectangle getClientArea() {
    checkWidget();
    final Rectangle area = super.getClientArea();
    final int border = getBorderWidth();
    // For example, a 200 by 150 area with border 1 and tabHeight 24 gives x 1, y 25, width 198 and
    // height 124; sizes never drop below 0.
    return new Rectangle(area.x + border, area.y + tabHeight + border, Math.max(0, area.width - 2 * border),
                         Math.max(0, area.height - tabHeight - 2 * border));
  }

  void onMouseDown(int x, int y) {
    // The chevron is tested first because its area lies in the same row as the tabs.
    if (chevronBounds != null && chevronBounds.contains(x, y)) {
      showList();
      return;
    }
    final CustomTabItem item = getItemAt(x, y);
    if (item == null) {
      return;
    }
    // A press on a close cross only records the tab and does not select it; closing waits for the
    // release.
    if (isOnClose(item, x, y)) {
      closePressedItem = item;
      return;
    }
    setSelection(indexOf(item), true);
  }

  /**
   * A tab closes when the mouse is released over the same close button it was pressed on.
   */
  void onMouseUp(int x, int y, int time) {
    final CustomTabItem item = closePressedItem;
    closePressedItem = null;
    // Nothing closes if the press was elsewhere, if the item was disposed, or if the mouse left
    // the cross before release.
    if (item == null || item.isDisposed() || getItemAt(x, y) != item || !isOnClose(item, x, y)) {
      return;
    }
    final ItemEvent event = new ItemEvent(this);
    event.item = item;
    event.x = x;
    event.y = y;
    event.time = time;
    // doit starts true; any listener may set it false to keep the tab open.
    event.doit = true;
    // Listeners are called on a copy of the list, so one may add or remove listeners while the
    // event is being handled.
    for (final Iterator it = new ArrayList(itemListeners).iterator(); it.hasNext();) {
      ((TabItemListener) it.next()).onItemSelected(event);
    }
    // The tab is disposed only if no listener vetoed the close and none disposed it already.
    if (event.doit && !item.isDisposed()) {
      item.dispose();
    }
  }

  void onMouseMove(int x, int y) {
    final CustomTabItem item = getItemAt(x, y);
    final int index = item != null ? indexOf(item) : -1;
    // Only a change of hovered tab triggers a repaint, so moving within one tab causes none.
    if (index != hotIndex) {
      hotIndex = index;
      redrawTabs();
    }
  }

  void onMouseEnter() {
    // Resets the hover state without repainting.
    hotIndex = -1;
  }

  void onMouseExit() {
    if (hotIndex != -1) {
      hotIndex = -1;
      redrawTabs();
    }
  }

  /**
   * A drag of a tab is no click: a close button pressed before it does not close.
   */
  void onDragDetect(Event event) {
    closePressedItem = null;
  }

  void onDoubleClick(Event event) {
    final CustomTabItem item = getItemAt(event.x, event.y);
    // A double click on a close cross does not fire DefaultSelection.
    if (item != null && !isOnClose(item, event.x, event.y)) {
      fireSelection(SWT.DefaultSelection, item);
    }
  }

  void onResize() {
    // A new width can change which tabs fit, so the tabs are placed again before the repaint.
    updateItems();
    redraw();
  }

  void onDispose(Event event) {
    // Iterates over a copy, so disposing an item may change the list without breaking the loop.
    // Afterwards, the folder's own lists are emptied.
    for (final Iterator it = new ArrayList(items).iterator(); it.hasNext();) {
      final CustomTabItem item = (CustomTabItem) it.next();
      if (!item.isDisposed()) {
        item.dispose();
      }
    }
    items.clear();
    itemListeners.clear();
    selectedIndex = -1;
  }

  void onPaint(Event event) {
    final GC gc = event.gc;
    final Point size = getSize();
    final Color background = getBackground();
    final Color foreground = getForeground();
    final Color lineColor = getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW);

    gc.setBackground(background);
    // The row is cleared with the folder's background before the tabs are drawn over it.
    gc.fillRectangle(0, 0, size.x, tabHeight);

    for (int i = 0; i < items.size(); i++) {
      final CustomTabItem item = (CustomTabItem) items.get(i);
      // Items whose isEmpty is true are not drawn here; showList lists exactly these items.
      if (item.isEmpty()) {
        continue;
      }
      final Rectangle bounds = item.getBounds();
      final boolean selected = i == selectedIndex;
      if (selected) {
        // Only the selected tab gets a filled background and an outline; the list background
        // colour is used when no tab background was set.
        gc.setBackground(tabBackground != null ? tabBackground : getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
        gc.fillRectangle(bounds);
        gc.setForeground(lineColor);
        gc.drawRectangle(bounds.x, bounds.y, bounds.width - 1, bounds.height);
      }
      gc.setForeground(selected && tabForeground != null ? tabForeground : foreground);
      // The text is centred vertically within the tab and starts one margin in from the left.
      final int textY = bounds.y + (bounds.height - gc.getFontMetrics().getHeight()) / 2;
      gc.drawText(item.getText(), bounds.x + item.getMargin(), textY, true);
      // The close cross appears only on closable tabs that are selected or hovered, drawn as the
      // two diagonals of its square.
      if (item.isShown() && (selected || i == hotIndex)) {
        final Rectangle close = getCloseBounds(item);
        gc.drawLine(close.x, close.y, close.x + close.width, close.y + close.height);
        gc.drawLine(close.x, close.y + close.height, close.x + close.width, close.y);
      }
    }

    if (chevronBounds != null) {
      // The chevron text is the marker followed by the number of tabs left out of the row.
      int hidden = 0;
      for (int i = 0; i < items.size(); i++) {
        if (((CustomTabItem) items.get(i)).isEmpty()) {
          hidden++;
        }
      }
      gc.setForeground(foreground);
      final String text = "\u00bb" + hidden;
      final Point extent = gc.textExtent(text);
      gc.drawText(text, chevronBounds.x + (chevronBounds.width - extent.x) / 2,
                  chevronBounds.y + (chevronBounds.height - extent.y) / 2, true);
    }

    gc.setForeground(lineColor);
    // Separator line under the tab row, at y equal to tabHeight.
    gc.drawLine(0, tabHeight, size.x, tabHeight);
  }

  private void showList() {
    // A new popup menu is built on each chevron click, with one entry per tab left out of the row,
    // and opened just below the chevron.
    final Menu menu = new Menu(getShell(), SWT.POP_UP);
    final TabMenuSelectionListener listener = new TabMenuSelectionListener(this);
    for (int i = 0; i < items.size(); i++) {
      final CustomTabItem item = (CustomTabItem) items.get(i);
      if (!item.isEmpty()) {
        continue;
      }
      final MenuItem menuItem = new MenuItem(menu, SWT.NONE);
      menuItem.setText(item.getText());
      // Each entry carries its tab under SHOW_LIST_INDEX for the shared listener.
      menuItem.setData(SHOW_LIST_INDEX, item);
      menuItem.addSelectionListener(listener);
    }
    final Point location = toDisplay(chevronBounds.x, chevronBounds.y + chevronBounds.height);
    menu.setLocation(location);
    menu.setVisible(true);
  }

  private CustomTabItem getItemAt(int x, int y) {
    for (final Iterator it = items.iterator(); it.hasNext();) {
      final CustomTabItem item = (CustomTabItem) it.next();
      // Visible tabs are placed side by side without overlap, so at most one contains the point.
      if (!item.isEmpty() && item.getBounds().contains(x, y)) {
        return item;
      }
    }
    return null;
  }

  private boolean isOnClose(CustomTabItem item, int x, int y) {
    if (!item.isShown()) {
      return false;
    }
    // For example, a cross at x 206 and y 8 accepts clicks from x 204 to 216 and from y 6 to 18.
    final Rectangle close = getCloseBounds(item);
    // A few pixels around the cross count, so it is easy to hit.
    return new Rectangle(close.x - 2, close.y - 2, close.width + 5, close.height + 5).contains(x, y);
  }

  private Rectangle getCloseBounds(CustomTabItem item) {
    final Rectangle bounds = item.getBounds();
    // For example, a tab at x 100 that is 120 wide and 24 high, with margin 6, puts the cross at x
    // 206 and y 8: one margin from the right edge and centred vertically.
    return new Rectangle(bounds.x + bounds.width - item.getMargin() - CLOSE_SIZE, bounds.y + (bounds.height - CLOSE_SIZE) / 2,
                         CLOSE_SIZE, CLOSE_SIZE);
  }

  private void fireSelection(int type, CustomTabItem item) {
    final Event event = new Event();
    event.item = item;
    // Goes through SWT's notifyListeners, which reaches the TypedListener added by
    // addSelectionListener.
    notifyListeners(type, event);
  }
}
