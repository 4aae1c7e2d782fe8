/*
 * Draws a pie marker. A 240-degree wedge is drawn in the outer colour starting at -30 degrees,
 * then a disc two pixels smaller in the inner colour covers its centre. The outer colour therefore
 * shows as a partial ring, and background and foreground are restored in finally.
 */
package talvatra;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;

final class PiePainter extends SymbolPainter {
  @Override
  public void paint(GC gc, int size, int x, int y, Color outer, Color inner) {
    int half = size / 2;
    int middleX = x + half;
    int middleY = y + half;
    gc.setAntialias(1);
    Color oldBackground = gc.getBackground();
    Color oldForeground = gc.getForeground();

    try {
      int outerRadius = Math.max(4, half - size / 3);
      gc.setBackground(outer);
      gc.fillArc(middleX - outerRadius, middleY - outerRadius, 2 * outerRadius + 1, 2 * outerRadius + 1, -30, 240);
      outerRadius = outerRadius - 2;
      gc.setBackground(inner);
      gc.fillOval(middleX - outerRadius, middleY - outerRadius, 2 * outerRadius + 1, 2 * outerRadius + 1);
    } finally {
      gc.setBackground(oldBackground);
      gc.setForeground(oldForeground);
    }

  }
}
