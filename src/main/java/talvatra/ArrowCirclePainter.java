/*
 * Draws a marker with a short diagonal tail. A thick line goes from the centre toward the lower
 * right, then a filled outer disc and a smaller inner disc are drawn over the line's start.
 * Antialiasing and background are restored in finally.
 */
package talvatra;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;

final class ArrowCirclePainter extends SymbolPainter {
  @Override
  public void paint(GC gc, int size, int x, int y, Color outer, Color inner) {
    int half = size / 2;
    int arrowHeight = size / 3;
    int middleX = x + half;
    int middleY = y + half;
    int oldAntialias = gc.getAntialias();
    Color oldBackground = gc.getBackground();

    try {
      gc.setAntialias(1);
      gc.setForeground(outer);
      gc.setLineWidth(3);
      gc.drawLine(middleX, middleY, middleX + half - 2, middleY + arrowHeight - 2);
      // The radius never drops below 4. For size 24 it is 12 - 8 = 4.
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
