/*
 * Paints a small right-pointing triangle, either filled or drawn as a 2-pixel outline, sized from
 * the row height by arrowSize; RangeCell also calls arrowSize to make room for it. The colour is
 * the style's foreground when the style is active, otherwise its selection colour. With no style
 * nothing is drawn, but the width is still reserved.
 */
package talvatra;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.jetbrains.annotations.NotNull;

class TriangleMarker extends CellBase {
  private final boolean filled;

  public TriangleMarker( boolean filled, @NotNull NodePainter _context ) {
    super( _context );

    this.filled = filled;
  }

  @Override
  public int paint( int offset, int current, int h, boolean small, NodeStyle palette, GC attached,
                            boolean selected ) {
    if ( small ) {
      // Small mode moves the triangle 4 pixels right.
      offset += 4;
    }
    reserve( offset, h );

    Color baseColor = palette != null ? palette.marker.getSelectionColor( palette.dashed ) : null;

    Color markerColor = palette != null ? palette.isActive() ? palette.foreground : baseColor : null;
    int width = arrowSize( h );
    int right = offset + width - 1;
    if ( markerColor != null ) {
      final int top = getTop( current );
      final int height = getHeight( h );
      // With h 20 and a height of 20, width is 12 and m is 4. Then b is top+4, a is top+16, the
      // tip c is at top+10 and right is at offset+11.
      final int m = Math.max( 0, ( height - width ) / 2 );
      final int b = top + m;
      int a = top + height - m;
      // keep the arrow height even so the tip lies on a whole pixel
      if ( ( a - b ) % 2 != 0 ) a++;
      int c = ( a + b ) / 2;
      int[] p;
      if( filled ) {
        Color old = attached.getBackground();
        try {
          attached.setBackground( markerColor );
          p = new int[] {offset, b, offset, a, right, c};
          attached.fillPolygon( p );
        } finally {
          attached.setBackground( old );
        }
      }
      else {
        int border = 2;
        // The outline is inset 2 pixels from the filled triangle's vertices.
        p = new int[] {offset + border, b + border, offset + border, a - border, right - border, c};
        int w = attached.getLineWidth();
        Color oldColor = attached.getForeground();
        try {
          attached.setLineWidth( 2 );
          attached.setForeground( markerColor );
          attached.drawPolygon( p );
        }
        finally {
          attached.setLineWidth( w );
          attached.setForeground( oldColor );
        }
      }
    }
    setRight( right );
    return right;
  }

  public int arrowSize(int h) {
    // Capped at 14, so h 20 gives 12, while h 30 gives 18, which is capped to 14.
    return Math.min( 14, h * 6 / 10 );
  }
}
