/*
 * Supplies theme colors for merge states in a graph, in three pairs: merged, merge-now and
 * not-merged, each with a selected variant. Each selected getter asks ControlTheme.findThemeColor
 * for its own key and, when that returns null, falls back to the matching unselected getter, which
 * uses getThemeColorOrDefault.
 */
package talvatra;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

public final class MergeGraphColors extends GraphColorSet {
  public MergeGraphColors(Display display) {
    super(display);
  }

  @Override
  public void dispose() {
    super.dispose();
  }

  /**
   * Nothing is cached, so every call repeats the theme lookup and a changed theme shows up on the
   * next call.
   */
  public Color getMergeSelectedColor() {
    Color color = ControlTheme.findThemeColor("graph.merge.selected", display);
    return color != null ? color : getMergeColor();
  }

  public Color getMergeColor() {
    return ControlTheme.getThemeColorOrDefault("graph.merge", display);
  }

  public Color getMergeNowSelectedColor() {
    Color color = ControlTheme.findThemeColor("graph.merge-now.selected", display);
    return color != null ? color : getMergeNowColor();
  }

  public Color getMergeNowColor() {
    return ControlTheme.getThemeColorOrDefault("graph.merge-now", display);
  }

  public Color getNotMergedSelectedColor() {
    Color color = ControlTheme.findThemeColor("graph.not-merged.selected", display);
    return color != null ? color : getNotMergedColor();
  }

  public Color getNotMergedColor() {
    return ControlTheme.getThemeColorOrDefault("graph.not-merged", display);
  }
}
