/*
 * Shows a log entry's details in a scrolling panel. A link-aware text view at the top shows the
 * main entry, and a key-value table sits below a small spacer. A second text view exists only
 * while the detail content has visible text. Every update lays the content out again and then sets
 * the scroller's minimum size from the current client width. Text therefore wraps to the visible
 * width and scrolls vertically. A resize listener is also registered on the scroller.
 */
package talvatra;

import java.util.Map;

import com.miratra.app.gui.LinkHandler;
import com.miratra.app.gui.RichTextBuilder;
import com.miratra.app.gui.WidgetFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ScrollBar;
import org.jetbrains.annotations.NotNull;

public final class LogPanel {
  private final ScrolledComposite scroller;
  private final Composite content;
  private final LinkedTextPane mainView;
  private final KeyValuePanel mapView;
  private LinkedTextPane detailView;

  LogPanel(@NotNull Composite parent) {
    // The extra style bit is added only when the parent carries the Boolean TRUE flag under
    // miratra.border.
    int style = 512;
    if (parent.getData("miratra.border") == Boolean.TRUE) {
      style |= 2048;
    }

    // The custom scrolled composite reports a fixed preferred size, so the amount of content does
    // not grow the parent's layout.
    this.scroller = new LogScrolledComposite(this, parent, style);
    this.scroller.setExpandHorizontal(true);
    this.scroller.setExpandVertical(true);
    ControlTheme.setSkinClass("list", this.scroller);
    this.content = WidgetFactory.createCompositeWithOutline(this.scroller);
    this.content.setBackgroundMode(2);
    this.scroller.setContent(this.content);
    ControlTheme.setSkinClass("inherit", this.content);
    this.mainView = new LinkedTextPane(this.content, true);
    hookTextView(this.mainView);
    Label spacer = WidgetFactory.createLabel(this.content);
    this.mapView = new KeyValuePanel(this.content);
    GridLayout layout = new GridLayout();
    layout.marginHeight = 10;
    layout.marginWidth = 10;
    this.content.setLayout(layout);
    // Each child grabs extra horizontal space but not vertical space, so the views stack at their
    // natural heights.
    this.mainView.getTextWidget().setLayoutData(new GridData(4, 4, true, false));
    GridData spacerData = new GridData(4, 4, true, false);
    spacerData.heightHint = 5;
    spacer.setLayoutData(spacerData);
    this.mapView.setLayoutData(new GridData(4, 4, true, false));
    this.scroller.addControlListener(new ResizeForwarder(this));
  }

  public void setListener(LinkHandler handler) {
    this.mainView.setLinkHandler(handler);
  }

  public void showEntry(@NotNull ContentWriter entry) {
    this.mainView.setContent(entry);
    this.content.layout();
    this.updateLayout();
  }

  public void showMap(@NotNull Map values) {
    this.mapView.setEntries(values);
    this.content.layout();
    this.updateLayout();
  }

  public void showDetail(@NotNull ContentWriter entry) {
    RichTextBuilder builder = new RichTextBuilder();
    entry.writeContent(builder);
    // Empty or whitespace-only detail content removes the detail view rather than leaving a blank
    // area; the widget is disposed before the re-layout so its space is freed.
    if (builder.getText().trim().isEmpty()) {
      if (this.detailView != null) {
        this.detailView.getTextWidget().dispose();
        this.content.layout();
        this.updateLayout();
        // Clearing the field lets the next non-empty content create a fresh view.
        this.detailView = null;
      }
    } else {
      // The detail view is created on first use and reused for later updates; its layout data
      // spans two columns.
      if (this.detailView == null) {
        this.detailView = new LinkedTextPane(this.content, true);
        this.detailView.getTextWidget().setLayoutData(new GridData(4, 4, true, false, 2, 1));
        hookTextView(this.detailView);
      }

      this.detailView.applyContent(builder);
      this.content.layout();
      this.updateLayout();
    }
  }

  /**
   * Empties the main text and the table, and disposes the detail view if one exists, before laying
   * out again.
   */
  public void clear() {
    this.mainView.clear();
    this.mapView.clearRows();
    if (this.detailView != null) {
      this.detailView.getTextWidget().dispose();
      this.detailView = null;
    }

    this.content.layout();
    this.updateLayout();
  }

  final void updateLayout() {
    Rectangle clientArea = this.scroller.getClientArea();
    // A width of the client area with an unconstrained height (-1) measures the content as it
    // wraps at the visible width; that size becomes the scroll minimum.
    Point size = this.content.computeSize(clientArea.width, -1);
    this.scroller.setMinSize(size);
    ScrollBar verticalBar = this.scroller.getVerticalBar();
    if (verticalBar != null) {
      int increment = 6;
      // Vertical scrolling moves 6 pixels per step and 60 per page.
      verticalBar.setIncrement(6);
      verticalBar.setPageIncrement(60);
    }

  }

  /**
   * The caret is removed and a focus-out listener built around the widget is added; both the main
   * view and the detail view pass through here.
   */
  private static void hookTextView(@NotNull LinkedTextPane view) {
    StyledText text = view.getTextWidget();
    text.setCaret(null);
    text.addListener(SWT.FocusOut, new SelectionResetListener(text));
  }
}
