/*
 * Strategy for drawing one small marker into a GC at (x, y) within size pixels, using an outer and
 * an inner colour. The six shared instances have no fields, so one instance can serve every
 * caller.
 */
package talvatra;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;

public abstract class SymbolPainter {
  public static final SymbolPainter CIRCLE = new DoubleCirclePainter();
  public static final SymbolPainter ARROW = new ArrowCirclePainter();
  public static final SymbolPainter SQUARE = new SquarePainter();
  public static final SymbolPainter DIAMOND = new DiamondPainter();
  public static final SymbolPainter STRIPES = new StripePainter();
  public static final SymbolPainter PIE = new PiePainter();

  public abstract void paint(GC gc, int size, int x, int y, Color outer, Color inner);
}
