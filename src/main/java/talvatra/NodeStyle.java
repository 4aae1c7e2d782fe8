/*
 * Immutable drawing state for a node: selection, focus and dashed flags, two colors and a marker
 * provider.
 */
package talvatra;

import org.eclipse.swt.graphics.Color;

public class NodeStyle {
  public final boolean selected;
  public final boolean focused;
  public final boolean dashed;
  public final ColorProvider3 marker;
  public final Color foreground;
  public final Color background;

  public NodeStyle(boolean selected, boolean focused, boolean dashed, Color foreground, Color background, ColorProvider3 marker) {
    this.selected = selected;
    this.focused = focused;
    this.dashed = dashed;
    this.background = background;
    this.marker = marker;
    this.foreground = foreground;
  }

  /**
   * Active means both selected and focused.
   */
  public final boolean isActive() {
    return selected && focused;
  }
}
