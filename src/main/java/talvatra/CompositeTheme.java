/*
 * Looks a key up in the first lookup and falls back to the second only when the first returns
 * null; ControlTheme reads second to unwrap a merged theme.
 */
package talvatra;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;

class CompositeTheme implements ColorLookup {
  private final ColorLookup first;
  final ColorLookup second;

  public CompositeTheme(@NotNull ColorLookup colorLookup, @NotNull ColorLookup colorLookup2) {
    this.first = colorLookup;
    this.second = colorLookup2;
  }

  @Override
  public Color getColor(String key) {
    Color color = first.getColor(key);
    return color != null ? color : second.getColor(key);
  }
}
