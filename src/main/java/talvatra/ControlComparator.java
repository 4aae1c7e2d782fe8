/*
 * Orders SWT controls by their FormBuilder grid position, row first, with the column deciding only
 * when the rows are equal.
 */
package talvatra;

import java.util.Comparator;

import org.eclipse.swt.widgets.Control;

class ControlComparator implements Comparator {

	final FormBuilder owner;

	ControlComparator( FormBuilder owner ) {
		this.owner = owner;
	}

	public int compareControls( Control a, Control b ) {
		final GridPosition aGrid = FormBuilder.gridPositionOf( a );
		final GridPosition bGrid = FormBuilder.gridPositionOf( b );

		final int rowDiff = Comparators.compare( aGrid.getRow(), bGrid.getRow() );
		if( rowDiff != 0 ) {
			return rowDiff;
		}
		return Comparators.compare( aGrid.getColumn(), bGrid.getColumn() );
	}

	@Override
	public int compare( Object a, Object b ) {
		return compareControls( (Control)a, (Control)b );
	}
}
