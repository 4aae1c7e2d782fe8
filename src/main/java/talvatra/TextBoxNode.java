/*
 * Draws a text label inside a box with cut-off corners, optionally preceded by a triangle marker,
 * and returns the x just past it. draw takes the text and colors from the cell and hands them to
 * drawBox between beginCell and endCell.
 */
package talvatra;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;

final class TextBoxNode extends LabeledCell {
  /**
   * Created once per node through createMarker and reused on every draw.
   */
  private final TriangleMarker decoration = createMarker();


  /**
   * When either box color is null, only the width is computed and nothing is drawn. For example, x
   * 10 and text 40 wide with no marker put the text at 13 and return 54; a marker widens both
   * values by arrowSize + 2.
   */
  public static int drawBox(int x, int y, int height, GC gc, String text, Color fgColor, Color bgColor, Color textColor, NodeStyle nd, TriangleMarker arrow, boolean itemIsFocused) {
    Point size = gc.stringExtent(text);
    int textW = size.x;
    int textH = size.y;
    int textx = x + 2 + 1;
    int sizex = x + 2 + textW + 2;
    if(arrow != null) {
      textx += arrow.arrowSize(height) + 2;
      sizex += arrow.arrowSize(height) + 2;
    }

    if(fgColor != null && bgColor != null) {
      int texty = centerOf(y);
      int sizey = texty + heightOf(height);
      Color bg_old = gc.getBackground();
      Color fg_old = gc.getForeground();
      // The finally block restores the GC colors even if a polygon call throws.
      try {
        gc.setBackground(bgColor);
        gc.setForeground(fgColor);
        // box outline with cut-off corners
        int xPoints[] = {
              x, texty + 3,
              x + 3, texty,
              sizex - 3, texty,
              sizex, texty + 3,
              sizex, sizey - 3,
              sizex - 3, sizey,
              x + 3, sizey,
              x, sizey - 3,
          };
        gc.fillPolygon(xPoints);
        gc.drawPolygon(xPoints);


      } finally {
        gc.setBackground(bg_old);
        gc.setForeground(fg_old);
      }

      // The marker and text are drawn after the box so they sit on top of it.
      if(arrow != null) {
        arrow.paintArrow(x, y, height, true, nd, gc, itemIsFocused);
      }

      drawText(gc, textx, y, height, textColor, textH, text, itemIsFocused);
    }

    return sizex;
  }

  public TextBoxNode(@NotNull Endpoint prefWidth, @NotNull String text, @NotNull NodePainter painter, NodeStyle nd) {
    super(prefWidth, text, painter, nd);
  }

  @Override
  public int draw(int xinc, int yinc, int style, boolean lock, NodeStyle columnPos, GC node, boolean widthInc) {
    String text = getText();
    Color fgColor = colorFor(columnPos);
    Color bgColor = getColor();
    beginCell(xinc, style);
    // fgColor is used for both the outline and the text, the int style is the height, and widthInc
    // is passed as the focus flag.
    int sizex = drawBox(xinc, yinc, style, node, text, fgColor, bgColor, fgColor, columnPos, decoration, widthInc);
    endCell(sizex);
    return sizex;
  }
}
