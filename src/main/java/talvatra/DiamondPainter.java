/*
 * Draws a diamond marker. It fills a four-point polygon with the inner colour, then outlines it
 * twice in the outer colour with points shifted by one pixel to thicken the edge. Nothing is drawn
 * when outer is null.
 */
package talvatra;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;

final class DiamondPainter extends SymbolPainter {
  @Override
  public void paint(GC gc, int size, int x, int y, Color outer, Color inner) {
    if (outer != null) {
      int half = size / 2;
      int middleX = x + half;
      int middleY = y + half;
      int radius = half - size / 3 + 1;
      Color oldBackground = gc.getBackground();
      Color oldForeground = gc.getForeground();

      try {
        int[] points = new int[]{middleX - radius + 1, middleY, middleX, middleY + radius, middleX + radius, middleY, middleX, middleY - radius + 1};
        gc.setBackground(inner);
        gc.fillPolygon(points);
        // Moves the left and top points out by one pixel for the first outline; the next block
        // moves them back and pulls the bottom and right points in.
        points[0]--;
        points[7]--;
        gc.setForeground(outer);
        gc.drawPolygon(points);
        points[0]++;
        points[3]--;
        points[4]--;
        points[7]++;
        gc.drawPolygon(points);
      } finally {
        gc.setForeground(oldForeground);
        gc.setBackground(oldBackground);
      }

    }
  }
}
