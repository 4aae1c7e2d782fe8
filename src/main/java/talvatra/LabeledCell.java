/*
 * Shared base for painted cells that carry an Endpoint owner, a text label and an optional
 * NodeStyle; it derives the fill colour from that style and, for endpoints that are start-only or
 * end-only, builds and attaches a direction marker.
 */
package talvatra;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;

abstract class LabeledCell extends CellBase {
  private final Endpoint owner;
  private final String text;
  private final NodePainter context;
  private final NodeStyle palette;

  protected LabeledCell( @NotNull Endpoint owner, @NotNull String text, @NotNull NodePainter _context, NodeStyle palette ) {
    super( _context );
    this.owner = owner;
    this.text = text;
    context = _context;
    this.palette = palette;
  }

  public final Color getColor() {
    // With no style the cell gets no fill colour, and the subclasses then skip their drawing.
    return palette != null ? palette.marker.getColorFor( context, owner, palette.dashed ) : null;
  }

  @NotNull
  public Endpoint getOwner() {
    return owner;
  }

  @NotNull
  public String getText() {
    return text;
  }

  /**
   * Returns null when the owner is neither start-only nor end-only; the marker is filled only for
   * start-only owners.
   */
  protected final TriangleMarker createMarker() {
    boolean icon = getOwner().isStartOnly();
    boolean e = getOwner().isEndOnly();
    if ( icon || e ) {
      TriangleMarker marker = new TriangleMarker( icon, context );
      attach( marker );
      return marker;
    } else {
      return null;
    }
  }
}
