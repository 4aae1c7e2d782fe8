/*
 * Draws three horizontal two-pixel lines in the outer colour across a square around the centre;
 * inner is not used, and nothing is drawn when outer is null.
 */
package talvatra;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;

final class StripePainter extends SymbolPainter {
  @Override
  public void paint(GC gc, int size, int x, int y, Color outer, Color inner) {
    if (outer != null) {
      int half = size / 2;
      int middleX = x + half;
      int middleY = y + half;
      int radius = Math.max(4, half - size / 3);
      int oldLineWidth = gc.getLineWidth();
      Color oldForeground = gc.getForeground();

      try {
        gc.setLineWidth(2);
        gc.setForeground(outer);
        // For size 30 the radius is 5, so lines sit at middleY - 4, middleY and middleY + 4, each
        // spanning middleX - 5 to middleX + 6.
        this.drawStripe(gc, middleX, radius, middleY - radius + 1);
        this.drawStripe(gc, middleX, radius, middleY);
        this.drawStripe(gc, middleX, radius, middleY + radius - 1);
      } finally {
        gc.setLineWidth(oldLineWidth);
        gc.setForeground(oldForeground);
      }

    }
  }

  private void drawStripe(GC gc, int middleX, int radius, int middleY) {
    gc.drawLine(middleX - radius, middleY, middleX + radius + 1, middleY);
  }
}
