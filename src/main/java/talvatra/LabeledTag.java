/*
 * Paints a label inside a tag-shaped outline whose right edge has a notch cut into it, and returns
 * the right pixel edge for the next cell to use. Drawing is skipped when either colour is missing,
 * but the width is still reserved and recorded.
 */
package talvatra;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;

final class LabeledTag extends LabeledCell {
  public LabeledTag( @NotNull Endpoint owner, @NotNull String label, @NotNull NodePainter _context, NodeStyle palette ) {
    super( owner, label, _context, palette );
  }

  @Override
  public int paint( int offset, int current, int h, boolean small, NodeStyle palette, GC attached,
                            boolean selected ) {
    reserve( offset, h );
    String label = getText();
    Color markerColor = colorOf( palette );
    Color baseColor = getColor();

    Point textSize = attached.stringExtent( label );
    int w = textSize.x;
    int textHeight = textSize.y;

    final int top = getTop( current );
    final int height = getHeight( h );
    final int b = top + height;
    final int m = (int)(0.5f * height);
    int a1 = offset + 2;
    int a2 = a1 + 1;
    final int left = a2 + w + 1;
    // With height 20, offset 0 and text 30 wide, m is 10, a2 is 3, left is 34 and right is 41; the
    // notch spans rows top+5 to top+15 and reaches in to x 36.
    final int right = left + 2 + m/2;
    final int b2 = top + height/2 -  m/2;
    final int b3 = top + height/2;
    final int b4 = top + height/2 +  m/2;
    if (  markerColor != null  && baseColor != null) {
      Color oldColor = attached.getBackground();
      Color oldForeground = attached.getForeground();
      try {
        attached.setForeground( markerColor );
        attached.setBackground( baseColor );
        int[] p = new int[] { offset, top+3+1, offset+3+1, top, right, top, right, b2, right-m/4, b2, left+2, b3-m/4, left+2, b3+m/4,
          right-m/4, b4, right, b4, right, b, offset+3, b, offset, b-3 };
        attached.fillPolygon( p );
        // Before outlining, this shifts the first vertex up one pixel and the second vertex left
        // one pixel, so the outline's top-left bevel differs from the filled one.
        p[1]--;p[2]--;
        attached.drawPolygon( p );
      }
      finally {
        attached.setBackground( oldColor );
        attached.setForeground( oldForeground );
      }
      drawText( attached, a2, current, h, markerColor, textHeight, label, selected );
    }
    setRight( right );
    return right;
  }
}
