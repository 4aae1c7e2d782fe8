/*
 * A column base that turns a subclass-supplied icon into a sprite for the cell, and whose cells
 * are always right aligned.
 */
package talvatra;

import com.miratra.app.gui.Sprite;
import com.miratra.app.gui.TextRenderer;
import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Sortable column whose cell shows an icon followed by the row's text.
 */
public abstract class AbstractColumn extends LabelProvider {

  protected AbstractColumn(@NotNull String name) {
    super(name);
  }

  /**
   * The row's icon, or null for none.
   */
  @Nullable
  protected abstract Image getIcon(@NotNull Object row);

  @Nullable
  @Override
  public Sprite getSprite(@NotNull Object row) {
    final Image icon = getIcon(row);
    // A null icon passes through as a null sprite, so the cell is drawn with text only.
    return icon != null ? TextRenderer.forIcon(icon) : null;
  }

  @Override
  public boolean isRightAligned() {
    return true;
  }
}
