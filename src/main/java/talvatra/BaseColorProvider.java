/*
 * Base for colour providers that hand out four display system colours and leave branch-specific
 * colours to subclasses. initialize fills all four colour fields, so every getter returns null
 * until it has run. paint sets the target's colour and then always delegates to paintItem. The
 * final getters send selected or variant cases to the overridable colorFor, getSelectedColor,
 * getVariantColor and getFallbackColor.
 */
package talvatra;

import java.util.List;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class BaseColorProvider implements ColorProvider3 {
  private Color highlightColor;
  private Color normalColor;
  private Color defaultColor;
  private Color alternateColor;

  @Override
  public void initialize(@NotNull Display display) {
    this.highlightColor = display.getSystemColor(25);
    this.normalColor = display.getSystemColor(33);
    this.defaultColor = display.getSystemColor(27);
    this.alternateColor = display.getSystemColor(2);
  }

  @Override
  public void release() {
    // No-op
  }

  @Override
  public final void paint(@Nullable Branch branch, @Nullable List items, boolean selected, boolean paintColors, PaintTarget paintTarget) {

    // With colouring off, every item uses the normal colour; otherwise the subclass chooses one
    // from the branch, items and selection.
    if (!paintColors) {
      paintTarget.setColor(normalColor);
    } else {
      Color indexedColor = pickIndexedColor(branch, items, selected, paintTarget);
      paintTarget.setColor(indexedColor);
    }

    paintItem(branch, items, selected, paintTarget);
  }

  public abstract void paintItem(@Nullable Branch branch, @Nullable List items, boolean selected, @NotNull PaintTarget paintTarget);

  public abstract Color pickIndexedColor(@Nullable Branch branch, @Nullable List items, boolean selected, @NotNull PaintTarget paintTarget);

  @NotNull
  @Override
  public final Color getColor(@NotNull Object id, boolean selected, boolean isVariant) {
    // Same color for non-colored items
    if (!isVariant) {
      return normalColor;
    }

    return getVariantColor(id, selected);
  }

  @NotNull
  @Override
  public final Color getColorFor(@NotNull Object id, @NotNull Endpoint endpoint, boolean selected) {
    // Non-selected items share the highlight color
    if (!selected) {
      return highlightColor;
    }

    return colorFor(id, endpoint);
  }

  @NotNull
  @Override
  public final Color getStateColor(@NotNull Object operation, boolean selected) {
    return selected ? this.alternateColor : this.normalColor;
  }

  @NotNull
  @Override
  public final Color getSelectionColor(boolean selected) {
    return selected ? this.getSelectedColor() : this.normalColor;
  }

  @NotNull
  @Override
  public final Color getHighlightColor() {
    return highlightColor;
  }

  public abstract Color colorFor(@NotNull Object branchOrRevision, @NotNull Endpoint endpoint);

  public abstract Color getSelectedColor();

  /**
   * Selected variant items all get the default colour; unselected ones go through
   * getFallbackColor, which subclasses may override.
   */
  protected Color getVariantColor(@NotNull Object person, boolean selected) {
    // Selected items share the default color
    if (selected) {
      return defaultColor;
    }

    return getFallbackColor(person);
  }

  @NotNull
  public Color getFallbackColor(@NotNull Object id) {
    return defaultColor;
  }

}
