/*
 * Paints a label in a box with a point on its left side. An upper bound can follow the label,
 * drawn as 'n>' in dark red, and a lower bound as '<n' in dark green. The constructor creates the
 * direction marker once; paint shifts the text right to make room for it and draws it at the box
 * start. Width is reserved and returned even when a colour is missing and nothing is drawn.
 */
package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class RangeCell extends LabeledCell {
  /**
   * Null unless the owner is start-only or end-only.
   */
  private final TriangleMarker marker;
  private final Integer upper;
  private final Integer lower;

  public RangeCell( @NotNull Endpoint owner, @NotNull String label, @Nullable Integer upper, @Nullable Integer lower, @NotNull NodePainter _context,
                    NodeStyle palette ) {
    super( owner, label, _context, palette );
    this.upper = upper;
    this.lower = lower;
    marker = createMarker();
  }

  @Override
  public int paint( int offset, int current, int h, boolean small, NodeStyle palette, GC attached,
                            boolean selected ) {
    reserve( offset, h );
    String label = getText();
    Color markerColor = colorOf( palette );
    Color baseColor = getColor();

    Point textSize = attached.stringExtent( label );
    int labelWidth = textSize.x;

    String upperValue = upper == null ? null : upper + ">";
    String lowerValue = lower == null ? null : "<" + lower;
    // Each bound's width includes 2 pixels of spacing; an absent bound adds nothing.
    int upperWidth = upperValue == null ? 0 : attached.stringExtent( upperValue ).x + 2;
    int lowerWidth = lowerValue == null ? 0 : attached.stringExtent( lowerValue ).x + 2;
    int textHeight = textSize.y;

    final int top = getTop( current );
    final int height = getHeight( h );
    final int b = top + height;
    final int m = (int)(0.5f * height);
    int a = offset + m/2;
    int a2 = a + 2 + 1;
    // With height 20, offset 0, label width 40 and only an upper bound 14 wide, m is 10 and a is
    // 5. Right is then 5+2+40+2+14 = 63, plus 2 for the bounds gap, giving 65.
    int right = a + 2 + labelWidth + 2 + upperWidth + lowerWidth;
    if ( upperWidth + lowerWidth > 0 ) {
      right += 2;
    }
    if ( marker != null ) {
      // With h 20 the arrow is 12 wide, so the text start and the right edge both move 14 pixels.
      final int d = marker.arrowSize( h ) + 2;
      a2 += d;
      right += d;
    }
    final int b2 = top + height/2 -  m/2;
    final int b3 = top + height/2;
    final int b4 = top + height/2 +  m/2;
    if ( markerColor != null  && baseColor != null ) {
      Color oldColor = attached.getBackground();
      Color oldForeground = attached.getForeground();
      try {
        attached.setForeground( markerColor );
        attached.setBackground( baseColor );
        // The vertices trace a box with 3-pixel bevels on its right corners and a point on the
        // left that reaches offset at mid-height.
        int[] p = new int[] { a,top, right-3,top, right,top+3, right,b-3, right-3,b,
          a,b, a,b4, offset+m/4,b4, offset,b3+m/4,
          offset,b3-m/4, offset+m/4,b2, a,b2 };
        attached.fillPolygon( p );
        attached.drawPolygon( p );
      }
      finally {
        attached.setBackground( oldColor );
        attached.setForeground( oldForeground );
      }
      if ( marker != null ) {
        marker.paint( a, current, h, true, palette, attached, selected );
      }

      drawText( attached, a2, current, h, markerColor, textHeight, label, selected );

      // The bounds start 4 pixels past the end of the label text.
      a2 += labelWidth + 4;
      Device device = attached.getDevice();

      try {
        if ( upperValue != null ) {
          drawText( attached, a2, current, h, device.getSystemColor( SWT.COLOR_DARK_RED ), textHeight, upperValue,
                    selected );
          a2 += upperWidth;
        }
        if ( lowerValue != null ) {
          drawText( attached, a2, current, h, device.getSystemColor( SWT.COLOR_DARK_GREEN ), textHeight, lowerValue,
                    selected );
        }
      }
      finally {
        attached.setBackground( oldColor );
        attached.setForeground( oldForeground );
      }

    }
    setRight( right );
    return right;
  }
}
