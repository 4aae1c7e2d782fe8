/*
 * Draws a ring marker: a filled disc in the outer colour, then a disc two pixels smaller in the
 * inner colour, leaving a two-pixel outer band. Antialiasing and background are restored in
 * finally.
 */
package talvatra;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;

final class DoubleCirclePainter extends SymbolPainter {
  @Override
  public void paint(GC gc, int size, int x, int y, Color outer, Color inner) {
    int half = size / 2;
    int middleX = x + half;
    int middleY = y + half;
    int oldAntialias = gc.getAntialias();
    Color oldBackground = gc.getBackground();

    try {
      gc.setAntialias(1);
      // For size 30 the radius is 15 - 10 = 5, giving discs 11 and 7 pixels across.
      int outerRadius = Math.max(4, half - size / 3);
      gc.setBackground(outer);
      gc.fillOval(middleX - outerRadius, middleY - outerRadius, 2 * outerRadius + 1, 2 * outerRadius + 1);
      outerRadius = outerRadius - 2;
      gc.setBackground(inner);
      gc.fillOval(middleX - outerRadius, middleY - outerRadius, 2 * outerRadius + 1, 2 * outerRadius + 1);
    } finally {
      gc.setBackground(oldBackground);
      gc.setAntialias(oldAntialias);
    }

  }
}
