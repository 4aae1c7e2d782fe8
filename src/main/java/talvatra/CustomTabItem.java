/*
 * A tab entry of a CustomTabFolder that binds one child control of that folder to a tab. The
 * constructor appends the item to the folder and shows or hides its control according to the
 * folder's current selection, and dispose unregisters it. The folder drives the item's geometry
 * through package-private setters for position, size, text width, margin and indent, and keeps the
 * text it last measured in originalText. setText clears those cached measurements and asks the
 * folder to recompute its tabs.
 */
package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Item;

/**
 * All instances of this class are owned by a <code>CustomTabFolder</code>, which
 * must exist before the item.
 */
public final class CustomTabItem extends Item {
  private final CustomTabFolder tabFolder;
  /**
   * getComputedBounds returns this same instance, so callers share and modify it; it starts as an
   * empty rectangle.
   */
  private Rectangle computedBounds = new Rectangle(0, 0, 0, 0);

  private int x;
  private int y;

  private int width;
  private int height;

  private int textWidth;

  private Control control;
  /**
   * Defaults to 8 until the folder calls setMargin.
   */
  private int margin = 8;
  private int indent = 0;

  private String displayText;
  private String originalText;
  private boolean shown;
  private boolean selected;

  /**
   * Constructs a new instance of this class given its parent
   * (which must be a <code>CustomTabFolder</code>) and a style value
   * describing its behavior and appearance. The item is added
   * to the end of the items maintained by its parent.
   *
   * @param control   a control to be shown in this tab folder
   * @param tabFolder a tab folder to which the tab item belongs
   * @param style     the style of control to construct
   */
  public CustomTabItem(final Control control, final CustomTabFolder tabFolder, final int style) {
    super(tabFolder, style | 0x80000);

    // The control must be alive and a direct child of this folder, because the folder sizes it to
    // its own client area.
    if (control.isDisposed()) {
      SWT.error(SWT.ERROR_WIDGET_DISPOSED);
    }
    if (control.getParent() != tabFolder) {
      SWT.error(SWT.ERROR_UNSPECIFIED);
    }

    this.tabFolder = tabFolder;
    this.control = control;

    // shown is fixed here from the style bits and has no setter.
    shown = (style & 0x40) != 0;
    // Passing getItemCount() as the index appends the item at the end.
    tabFolder.addItem(this, tabFolder.getItemCount());

    // If adding this item made it the selected one, its control is sized and shown immediately.
    if (tabFolder.indexOf(this) == tabFolder.getSelectionIndex()) {
      // set control bounds before making it visible
      control.setBounds(tabFolder.getClientArea());
      control.setVisible(true);
    }
    else {
      // hide the control unless the selected item shows it
      CustomTabItem currentItem = tabFolder.getSelectedItem();
      // Several items can share one control, so the control stays visible when the selected item
      // uses it.
      if (currentItem == null || control != currentItem.control) {
        control.setVisible(false);
      }
    }
  }

  /**
   * Disposes this <code>TabItem</code> widget.
   */
  @Override
  public void dispose() {
    // Repeated dispose calls return early.
    if (isDisposed()) {
      return;
    }
    // The item is removed from the folder before super.dispose, while it is still a valid widget.
    tabFolder.removeItem(this);
    super.dispose();
    control = null;
    displayText = null;
    originalText = null;
  }

  /**
   * Images are not supported.
   */
  public void setImage(Image image) {
    throw new UnsupportedOperationException();
  }

  /**
   * Sets the receiver's text.
   *
   * @param text the new label for the receiver
   */
  @Override
  public void setText(String text) {
    checkWidget();
    if (text == null) SWT.error(SWT.ERROR_NULL_ARGUMENT);

    // Unchanged text returns early, which avoids a relayout.
    if (text.equals(getText())) return;
    super.setText(text);

    // Clearing originalText and textWidth makes the folder measure the new text again.
    originalText = null;
    textWidth = 0;
    // When updateTabHeight returns false, only the items and the tab strip are refreshed here.
    if (!tabFolder.updateTabHeight(false)) {
      tabFolder.updateItems();
      tabFolder.redrawTabs();
    }
  }

  /**
   * True while either dimension is 0, for example before the folder has sized the item.
   */
  boolean isEmpty() {
    return width == 0 || height == 0;
  }

  Rectangle getBounds() {
    // Returns a new Rectangle on each call, unlike getComputedBounds.
    return new Rectangle(x, y, width, height);
  }

  /**
   * Returns the control that is used to fill the client area of the tab folder
   * when the user selects the tab item.
   *
   * @return the control
   */
  public Control getControl() {
    checkWidget();
    return control;
  }

  String getDisplayText() {
    checkWidget();

    // With no display text set, the current text is returned if it differs from the text last
    // measured; otherwise the result is displayText.
    if (displayText == null && originalText != null) {
      String text = getText();
      if (!originalText.equals(text)) return text;
    }
    return displayText;
  }

  boolean isSelected() {
    checkWidget();
    return selected;
  }

  public CustomTabFolder getTabFolder() {
    return tabFolder;
  }

  int getX() {
    return x;
  }

  void setX(int x) {
    this.x = x;
  }

  int getY() {
    return y;
  }

  void setY(int y) {
    this.y = y;
  }

  int getWidth() {
    return width;
  }

  void setWidth(int width) {
    this.width = width;
  }

  int getHeight() {
    return height;
  }

  void setHeight(int height) {
    this.height = height;
  }

  String getOriginalText() {
    return originalText;
  }

  void setOriginalText(String originalText) {
    this.originalText = originalText;
  }

  int getTextWidth() {
    return textWidth;
  }

  void setTextWidth(int textWidth) {
    this.textWidth = textWidth;
  }

  public Rectangle getComputedBounds() {
    return computedBounds;
  }

  int getMargin() {
    return margin;
  }

  void setMargin(int margin) {
    this.margin = margin;
  }

  int getIndent() {
    return indent;
  }

  void setIndent(int indent) {
    this.indent = indent;
  }

  boolean isShown() {
    return shown;
  }

  void setSelected(boolean selected) {
    this.selected = selected;
  }
}
