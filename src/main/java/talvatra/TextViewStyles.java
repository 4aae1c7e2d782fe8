/*
 * Callbacks for DiffTextView's two-line widget. Row 0 gets the view's stored left ranges and row 1
 * the right ones, while background, foreground and enabled state come from the wrapped callbacks.
 * The other color queries return null or throw UnsupportedOperationException, and invalidate does
 * nothing.
 */
package talvatra;

import java.util.Collections;
import java.util.List;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;

class TextViewStyles implements EditorCallbacks {
  /**
   * DiffTextView passes the left panel's callbacks, so the colors forwarded below come from that
   * side.
   */
  private final EditorCallbacks delegate;
  final DiffTextView owner;

  public TextViewStyles(final DiffTextView owner, final @NotNull EditorCallbacks callbacks) {
    this.owner = owner;
    this.delegate = callbacks;
  }

  @Override
  public StyleEntry resolveEntry(final int line, final StyleInfo source) {
    throw new UnsupportedOperationException();
  }

  @Override
  public Color getTextForeground(final int row, final StyleInfo source) {
    return null;
  }

  @Override
  public Color getLineBackground(final int row, final StyleInfo source, final boolean selected, final boolean focused, final boolean hovered) {
    throw new UnsupportedOperationException();
  }

  @Override
  public Color getDefaultBackground() {
    throw new UnsupportedOperationException();
  }

  @Override
  public Color getLeftMarkerColor(final int row, final StyleInfo source, boolean hovered) {
    return null;
  }

  @Override
  public Color getRightMarkerColor(final int row, final StyleInfo source, boolean hovered) {
    return null;
  }

  @Override
  public @NotNull Color getBackground() {
    return delegate.getBackground();
  }

  @Override
  public void invalidate() {
  }

  @Override
  public boolean isEnabled() {
    return delegate.isEnabled();
  }

  @Override
  public @NotNull Color getForeground() {
    return delegate.getForeground();
  }

  @Override
  public Color getHighlightBackground() {
    throw new UnsupportedOperationException();
  }

  @Override
  public Color getHighlightForeground() {
    throw new UnsupportedOperationException();
  }

  @Override
  public Color getSelectionColor(final boolean focused) {
    throw new UnsupportedOperationException();
  }

  /**
   * Reads the owner's fields at call time, so it reflects the last updateView. Rows other than 0
   * and 1, or ranges not yet set, give an empty list.
   */
  @Override
  public @NotNull List getLineRanges(final int row, final StyleInfo style0) {
    List changes = null;
    if (row == 0) {
     changes = owner.leftChanges;
    } else if (row == 1) {
      changes = owner.rightChanges;
    }

    final List effective = changes != null? changes : Collections.emptyList();
    return effective;
  }
}
