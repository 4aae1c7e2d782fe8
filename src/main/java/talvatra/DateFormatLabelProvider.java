/*
 * Base for date columns: a subclass supplies parseDate, and format and compare go to a
 * DateColumnDelegate that calls parseDate back. Attaching to a revision table hands the delegate
 * the widget table so it can redraw; detaching clears it.
 */
package talvatra;

import java.util.Date;

import org.eclipse.swt.widgets.Table;
import org.jetbrains.annotations.NotNull;

/**
 * Date column whose formatting and sorting are delegated; the delegate is told the current table.
 */
public abstract class DateFormatLabelProvider extends AbstractMergeInfoRenderer implements DateSortable {

	private final DateDelegate delegate;

	protected abstract Date parseDate( Object value );

	protected DateFormatLabelProvider( @NotNull String title, @NotNull FormatSource modelProvider ) {
		super( title );
		// The delegate only stores this column and calls parseDate later, so the subclass need not
		// be fully built yet.
		delegate = new DateColumnDelegate( this, modelProvider );
	}

	@Override
	public String format( @NotNull Object value ) {
		return delegate.format( value );
	}

	@Override
	public final int compare( @NotNull Object a, @NotNull Object b, boolean goBackward ) {
		return delegate.compare( a, b, goBackward );
	}

	@Override
	public void addListener( @NotNull RevisionTable table ) {
		super.addListener( table );
		// The delegate needs the widget table while the column is attached.
		delegate.setTable( table.getTable() );
	}

	@Override
	public void removeListener( @NotNull RevisionTable table ) {
		super.removeListener( table );
		// Detaching clears the table reference so the delegate no longer holds it.
		delegate.setTable( (Table)null );
	}
}
