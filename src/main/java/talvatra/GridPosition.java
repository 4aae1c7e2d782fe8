/*
 * Describes where a control sits in a form grid: its row and column, how many rows and columns it
 * spans, and whether it fills or grows along each axis. All of these are checked and fixed at
 * construction. A preferred size can be cached as well, measured either from a control through
 * LayoutUtils or from a nested FormBuilder. It is reused until a caller forces a remeasure or
 * clears it.
 */
package talvatra;

import com.miratra.app.gui.LayoutUtils;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public final class GridPosition
{
    private final int row;
    private final int column;
    private final int height;
    private final int width;
    private final boolean fillX;
    private final boolean fillY;
    private final boolean growX;
    private final boolean growY;
    private Point cachedSize;

    /**
     * The arguments pair fill with grow for each axis (fillX, growX, fillY, growY), which is not
     * the order the fields are declared in.
     */
    public GridPosition( int row, int column, int height, int width, boolean fillX, boolean growX, boolean fillY, boolean growY )
    {
        // Row and column may be zero, but each span must be at least one; for example, row 0 with
        // height 2 passes, and height 0 throws.
        if ( row < 0 )
        {
            throw new IllegalArgumentException( "row must be positive" );
        }
        if ( column < 0 )
        {
            throw new IllegalArgumentException( "column must be positive" );
        }
        if ( height < 1 )
        {
            throw new IllegalArgumentException( "height must be non-zero positive" );
        }
        if ( width < 1 )
        {
            throw new IllegalArgumentException( "width must be non-zero positive" );
        }
        this.row = row;
        this.column = column;
        this.height = height;
        this.width = width;
        this.fillX = fillX;
        this.growX = growX;
        this.fillY = fillY;
        this.growY = growY;
    }

    public int getRow()
    {
        return row;
    }

    public int getColumn()
    {
        return column;
    }

    public int getHeight()
    {
        return height;
    }

    public int getWidth()
    {
        return width;
    }

    public boolean isFillX()
    {
        return fillX;
    }

    public boolean isFillY()
    {
        return fillY;
    }

    public boolean isGrowX()
    {
        return growX;
    }

    public boolean isGrowY()
    {
        return growY;
    }

    public void measureControl( Control control, boolean relayout )
    {
        // A cached size is kept unless relayout forces a new measurement.
        if ( cachedSize != null && !relayout )
        {
            return;
        }
        cachedSize = LayoutUtils.computeSize( control, true );
    }

    public void measureFrom( FormBuilder form, boolean recursive )
    {
        // Here recursive plays the same role that relayout plays in measureControl.
        if ( cachedSize != null && !recursive )
        {
            return;
        }
        cachedSize = form.computeSize();
    }

    /**
     * Holds null until one of the measure methods has run, and again after clearCachedSize.
     */
    @NotNull
    public Point getCachedSize()
    {
        return cachedSize;
    }

    public void clearCachedSize()
    {
        cachedSize = null;
    }
}
