/*
 * A Canvas that implements ScrollPane directly on its vertical bar. The shared position is the
 * bar's selection, updateScroll sets all of the bar's values in one call, and the control counts
 * as active until it is disposed.
 */
package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Listener;
import org.jetbrains.annotations.NotNull;

/**
 * The control between the panes of a compare view. Its vertical scroll bar holds the scroll
 * position that the panes share.
 */
public class ScrollableComposite extends Canvas implements ScrollPane, ViewCanvas {

  public ScrollableComposite(@NotNull Toolkit toolkit, @NotNull Composite parent) {
    // V_SCROLL creates the vertical bar that every ScrollPane method here uses. Without that
    // style, getVerticalBar would return null.
    super(parent, SWT.V_SCROLL | SWT.DOUBLE_BUFFERED | SWT.NO_BACKGROUND);
    setBackground(toolkit.getBackground());
  }

  /**
   * The listener is told when the scroll bar is moved (SWT.Selection) and when this control is
   * resized (SWT.Resize).
   */
  public void addListener(@NotNull Listener listener) {
    getVerticalBar().addListener(SWT.Selection, listener);
    addListener(SWT.Resize, listener);
  }

  @Override
  public boolean isActive() {
    return !isDisposed();
  }

  @Override
  public int getScrollPosition() {
    return getVerticalBar().getSelection();
  }

  /**
   * Sets the scroll position to the given one, as BlockAligner hands it.
   */
  @Override
  public void scrollBy(int position) {
    getVerticalBar().setSelection(position);
  }

  @Override
  public void updateScroll(int position, int thumb, int pageIncrement, int maximum) {
    // The minimum is fixed at 0 and the increment at 1. For example, position 40, thumb 20, page
    // 18 and maximum 200 let the selection range from 0 to 180, because SWT caps it at maximum
    // minus thumb.
    getVerticalBar().setValues(position, 0, maximum, thumb, 1, pageIncrement);
  }

  @Override
  protected void checkSubclass() {
    // Subclassing a Canvas is allowed.
  }
}
