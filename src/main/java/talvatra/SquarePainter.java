/*
 * Draws a framed square: a filled square in the outer colour and one two pixels smaller per side
 * in the inner colour, leaving a two-pixel border. Nothing is drawn when outer is null, and the
 * background is restored.
 */
package talvatra;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;

final class SquarePainter extends SymbolPainter {
  @Override
  public void paint(GC gc, int size, int x, int y, Color outer, Color inner) {
    if (outer != null) {
      int half = size / 2;
      int middleX = x + half;
      int middleY = y + half;
      Color oldBackground = gc.getBackground();

      try {
        int outerRadius = Math.max(4, half - size / 3);
        gc.setBackground(outer);
        gc.fillRectangle(middleX - outerRadius, middleY - outerRadius, 2 * outerRadius + 1, 2 * outerRadius + 1);
        outerRadius = outerRadius - 2;
        gc.setBackground(inner);
        gc.fillRectangle(middleX - outerRadius, middleY - outerRadius, 2 * outerRadius + 1, 2 * outerRadius + 1);
      } finally {
        gc.setBackground(oldBackground);
      }

    }
  }
}
