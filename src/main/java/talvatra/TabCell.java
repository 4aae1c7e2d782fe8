/*
 * Paints a label inside a tab whose left side comes to a point at mid-height, and returns the
 * tab's right edge. If either colour is missing it draws nothing and records no right edge, but it
 * still returns the computed width.
 */
package talvatra;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;

class TabCell extends LabeledCell {
  public TabCell( @NotNull Endpoint owner, String label, @NotNull NodePainter _context, LayoutNode palette ) {
    super( owner, label, _context, palette );
  }

  @Override
  public int paint( int offset, int current, int h, boolean small, NodeStyle palette, GC attached,
                            boolean selected ) {
    reserve( offset, h );
    final int top = getTop( current );
    final int height = getHeight( h );
    final int m = height/2;
    Point textSize = attached.stringExtent( getText() );
    final int labelWidth = textSize.x;
    final int textHeight = textSize.y;
    // Height 20 gives m 10, so a label 30 wide puts right at offset+44.
    final int right = offset + m + 2 + labelWidth + 2;
    Color markerColor = colorOf( palette );
    Color baseColor = getColor();

    if ( markerColor != null && baseColor != null ) {
      // Five vertices: the point at offset, the ends of the slanted edges at offset+m, and the
      // right edge, which stops one pixel above the bottom.
      int[] p = new int[] { offset, top+height/2, offset+m, top+height-1, right, top+height-1, right, top, offset+m, top };

      Color oldColor = attached.getBackground();
      Color oldForeground = attached.getForeground();
      try {
        attached.setBackground( baseColor );
        attached.setForeground( markerColor );
        attached.fillPolygon( p );
        attached.drawPolygon( p );
      }
      finally {
        attached.setBackground( oldColor );
        attached.setForeground( oldForeground );
      }
      drawText( attached, offset + m, current, h, markerColor, textHeight, getText(), selected );
      setRight( right );
      return right;
    }
    return right;
  }
}
