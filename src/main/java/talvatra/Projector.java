package talvatra;

import org.eclipse.swt.graphics.Point;

public class Projector
{
    private final Node tree;
    private final int rowHeight;
    private final int columnWidth;
    private final int offsetX;
    private final int offsetY;
    
    public Projector(final Node tree, final int rowHeight, final int columnWidth, final int offsetX, final int offsetY) {
        this.tree = tree;
        this.rowHeight = rowHeight;
        this.columnWidth = columnWidth;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }
    
    // Maps a row/column cell to pixel coordinates; the side shifts the point vertically in thirds of a row
    public Point computePoint(final int row, final int column, final Side side) {
        // Rows are counted from the tree's own row. For example, rowHeight 18, row 3, tree row 1
        // and side value 1 give y = 36 + 6 = 42.
        final int y = (row - this.tree.getRow()) * this.rowHeight + (int)(this.rowHeight * (side.getValue() / 3.0));
        // x is the column's center; for example, columnWidth 20 and column 2 give 10 + 40 = 50.
        final int x = this.columnWidth / 2 + column * this.columnWidth;
        return new Point(this.offsetX + x, this.offsetY + y);
    }
}
