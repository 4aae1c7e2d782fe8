/*
 * Draws a small bubble marker with a tail at the bottom into an SWT GC and returns the x just past
 * it, so cells can be laid out left to right. drawBar does the geometry and painting and is
 * static, so it can be called without a node. draw wraps it between beginCell and endCell, passing
 * the cell height and the enabled state of the stored CheckableTarget.
 */
package talvatra;

import com.miratra.app.gui.ColorValue;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.jetbrains.annotations.NotNull;

public final class BarNode extends CellBase {
  private final CheckableTarget style;

  public static int drawBar(int x, int y, int height, boolean barSingle, boolean itemIsFocused, GC gc) {
    Color fgOld = gc.getForeground();
    Color bgOld = gc.getBackground();
    Color bgColor = null;
    // Colors are changed, and a Color is created, only when the item is focused; the restore block
    // below keys off bgColor being non-null for the same reason.
    if(itemIsFocused) {
      ColorValue tgt;
      if(barSingle) {
        tgt = ColorValue.PEACH;
      }
      else {
        Color src = gc.getDevice().getSystemColor(25);
        tgt = ColorValue.blendWith(src, ColorValue.PEACH, 0.25D);
      }
      bgColor = tgt.toSwtColor(gc.getDevice());
      gc.setBackground(bgColor);
      gc.setForeground(gc.getDevice().getSystemColor(24));
    }

    int grd = height <= 16 ? 2 : 3;
    int win_r = (height - 4) / 3;
    int top = y + 2;
    int coord1 = top + grd;
    int bottom = y + height - 2;
    int coord2 = bottom - win_r;
    int coord3 = coord2 - grd;
    // '\021' is the char 17, so the bubble is 1.7 times as wide as it is tall above the tail. For
    // example, height 16 at y 0 gives top 2, coord2 10, win_w 13 and a return value of x + 18.
    int win_w = (coord2 - top) * '\021' / 10;
    int minx = x;
    int maxx = minx + win_w;
    int midx1 = minx + (win_w - win_r) / 2;
    int midx2 = midx1 + win_r;
    int minx1 = minx + grd;
    int maxx1 = maxx - grd;

    if(itemIsFocused) {
      // bubble outline with a tail at the bottom
      int dst[] =
          {
              minx1 + 1, top, minx, coord1 + 1,
              minx, coord3, minx1, coord2, midx1, coord2, midx1, bottom,
              midx2, coord2, maxx1, coord2, maxx, coord3, maxx, coord1, maxx1, top
          };
      gc.fillPolygon(dst);
      dst[0]--;
      dst[3]--;
      gc.drawPolygon(dst);
    }

    if(bgColor != null) {
      gc.setBackground(bgOld);
      gc.setForeground(fgOld);
      // This Color came from toSwtColor during this call, so it is disposed here, after the old
      // colors are back in place.
      bgColor.dispose();
    }

    // The width is returned whether or not anything was painted, so unfocused bars still take up
    // space.
    return maxx + 5;
  }

  public BarNode(@NotNull NodePainter painter, @NotNull CheckableTarget style) {
    super(painter);
    this.style = style;
  }

  @Override
  public int draw(int xinc, int yinc, int style, boolean lock, NodeStyle columnPos, GC node, boolean widthInc) {
    beginCell(xinc, style);
    boolean enabled = this.style.isEnabled();
    // The int parameter named style is the cell height, the field this.style picks a single or
    // blended color, and a non-null columnPos marks focus.
    int sizex = drawBar(xinc, yinc, style, enabled, columnPos != null, node);
    endCell(sizex);
    return sizex;
  }

  @NotNull
  public CheckableTarget getStyle() {
    CheckableTarget message = this.style;
    return message;
  }
}
