/*
 * Edits a date and time through six combo boxes whose selection indexes map straight to values:
 * the year index plus 1990, the month and day index plus one, and the time indexes as they are.
 * createControl must run first, since it builds the combos and then calls setDate to select today
 * at midnight. The date combos are placed in the order their letters first appear in the pattern,
 * and the time combos always go hour, minute, second. A change in any combo refills the day list
 * when the month or year moved, then is reported through the notifier, except while setDate holds
 * the updating flag.
 */
package talvatra;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import com.miratra.app.gui.ChangeNotifier;
import com.miratra.app.gui.Spacing;
import com.miratra.app.gui.SwtUtils;
import com.miratra.app.gui.WidgetFactory;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

/**
 * Edits a date and time with combo boxes.
 */
public final class DateTimeEditor implements EditorValueListener
{
	/**
	 * Shared scratch calendar: getDate, setDate, fillHours and fillDays all overwrite its fields,
	 * so its state between calls carries no meaning.
	 */
	private final Calendar calendar;

	/**
	 * Listeners receive this editor for every change made outside setDate's update window.
	 */
	private final ChangeNotifier notifier;

	private final String pattern;

	private Label hourSeparator;

	private Label minuteSeparator;

	private ComboInput dayCombo;

	private ComboInput monthCombo;

	private ComboInput yearCombo;

	private ComboInput hourCombo;

	private ComboInput minuteCombo;

	private ComboInput secondCombo;

	/**
	 * True while setDate selects values, which keeps fireChanged silent until setDate sends its
	 * single notification.
	 */
	private boolean updating;

	public DateTimeEditor( )
	{
		// Uses the default locale's short date-time pattern; the cast requires DateFormat to
		// return a SimpleDateFormat.
		this( ( (SimpleDateFormat) DateFormat.getDateTimeInstance( DateFormat.SHORT, DateFormat.SHORT ) ).toPattern( ) );
	}

	public DateTimeEditor( @NotNull final String datePattern )
	{
		this.calendar = Calendar.getInstance( );
		this.notifier = new ChangeNotifier( );
		this.pattern = datePattern;
	}

	@Override
	public void editorChanged( @NotNull final Editor editor )
	{
		// A month or year change can change the month's length, so the day list is rebuilt before
		// listeners are notified.
		if ( editor == this.monthCombo )
		{
			fillDays( );
		}
		else if ( editor == this.yearCombo )
		{
			fillDays( );
		}

		fireChanged( );
	}

	public Collection<ComboInput> allCombos( )
	{
		// Returns a fresh list the caller may modify; its entries are null until createControl has
		// run.
		return new ArrayList<>( Arrays.asList( new ComboInput[]{
				this.dayCombo, this.monthCombo, this.yearCombo,
				this.hourCombo, this.minuteCombo, this.secondCombo
		} ) );
	}

	public EditorGroup dateEditors( )
	{
		final EditorGroup group = new EditorGroup( );

		// Each pattern letter adds its combo once, so a pattern such as d/M/yy gives the order
		// day, month, year.
		for ( int i = 0; i < this.pattern.length( ); i++ )
		{
			final char c = this.pattern.charAt( i );
			switch ( c )
			{
			case 'M':
				group.addIfAbsent( this.monthCombo );
				break;

			case 'd':
				group.addIfAbsent( this.dayCombo );
				break;

			case 'y':
				group.addIfAbsent( this.yearCombo );
				break;
			}
		}

		// Any combo whose letter is missing from the pattern is appended in year, month, day
		// order, so the group always holds all three.
		group.addIfAbsent( this.yearCombo ); // these should be always here
		group.addIfAbsent( this.monthCombo );
		group.addIfAbsent( this.dayCombo );

		return group;
	}

	public EditorGroup timeEditors( )
	{
		final EditorGroup group = new EditorGroup( );
		group.addEditor( this.hourCombo );
		group.addEditor( this.minuteCombo );
		group.addEditor( this.secondCombo );

		return group;
	}

	public Date getDate( )
	{
		// Calendar months are zero based, hence the minus one: month index 2 gives getMonth 3 and
		// Calendar value 2, which is March.
		this.calendar.set( getYear( ), getMonth( ) - 1, getDay( ), getHour( ), getMinute( ), getSecond( ) );
		return this.calendar.getTime( );
	}

	public void setAllEnabled( final boolean state )
	{
		this.yearCombo.setEnabled( state );
		this.monthCombo.setEnabled( state );
		this.dayCombo.setEnabled( state );
		this.hourCombo.setEnabled( state );
		this.minuteCombo.setEnabled( state );
		this.secondCombo.setEnabled( state );
		this.hourSeparator.setEnabled( state );
		this.minuteSeparator.setEnabled( state );
	}

	public Control createControl( final ControlGroupList controls, final Composite parent )
	{
		final Composite container = WidgetFactory.createCompositeWithOutline( parent );

		this.dayCombo = new ComboInput( null, container );

		this.monthCombo = new ComboInput( null, container );
		this.monthCombo.setItems(
				Arrays.asList( "January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December" )
		);

		this.yearCombo = new ComboInput( null, container );
		// Years run from 1990 to the current year, and the index arithmetic in getYear and setDate
		// depends on that start.
		fillRange( 1990, this.calendar.get( Calendar.YEAR ), this.yearCombo );

		this.hourCombo = new ComboInput( null, container );
		fillHours( this.hourCombo );

		this.hourSeparator = WidgetFactory.createWrappedLabel( ":", container );

		this.minuteCombo = new ComboInput( null, container );
		fillRange( 0, 59, this.minuteCombo );

		this.minuteSeparator = WidgetFactory.createWrappedLabel( ":", container );

		this.secondCombo = new ComboInput( null, container );
		fillRange( 0, 59, this.secondCombo );

		// The initial date is selected before the listeners are attached, so it never reaches
		// editorChanged.
		setDate( new Date( ), /* reset time to midnight */true );

		this.dayCombo.addEditorListener( this );
		this.monthCombo.addEditorListener( this );
		this.yearCombo.addEditorListener( this );
		this.hourCombo.addEditorListener( this );
		this.minuteCombo.addEditorListener( this );
		this.secondCombo.addEditorListener( this );

		final EditorGroup dateEditors = dateEditors( );
		final EditorGroup timeEditors = timeEditors( );

		final int margin = Spacing.getDefault( ).getGroupGap( ) * SwtUtils.getDpiFactorOf( container );

		// Columns 1 and 3 hold the time separators
		final FormBuilder builder = FormBuilder.create( container );
		builder.addColumn( );
		builder.addColumnGap( margin );
		builder.addColumn( );
		builder.addColumnGap( margin );
		builder.addColumn( );
		// Row 0 takes the date combos, row 1 is a gap and row 2 the time combos; columns 0, 2 and
		// 4 hold the combos.
		builder.addRow( 0, controls );
		builder.addGapRow( );
		builder.addDefaultRow( );
		builder.add( dateEditors.getFirst( ).getControl( ), 0, 0 );
		builder.add( dateEditors.getSecond( ).getControl( ), 0, 2 );
		builder.add( dateEditors.getThird( ).getControl( ), 0, 4 );
		builder.add( timeEditors.getFirst( ).getControl( ), 2, 0 );
		builder.addAligned( this.hourSeparator, 2, 1, false, false, false, false );
		builder.add( timeEditors.getSecond( ).getControl( ), 2, 2 );
		builder.addAligned( this.minuteSeparator, 2, 3, false, false, false, false );
		builder.add( timeEditors.getThird( ).getControl( ), 2, 4 );

		return container;
	}

	/**
	 * @param resetTime Resets time to midnight.
	 */
	public void setDate( @NotNull final Date date, final boolean resetTime )
	{
		this.calendar.setTime( date );

		final int year = this.calendar.get( Calendar.YEAR );
		final int month = this.calendar.get( Calendar.MONTH );
		final int day = this.calendar.get( Calendar.DAY_OF_MONTH );
		// With resetTime, all three time fields become 0, so the combos show midnight while the
		// date parts come from date.
		final int minute = resetTime ? 0 : this.calendar.get( Calendar.MINUTE );
		final int second = resetTime ? 0 : this.calendar.get( Calendar.SECOND );
		final int hour = resetTime ? 0 : this.calendar.get( Calendar.HOUR_OF_DAY );

		this.updating = true;
		try
		{
			// The year must lie between 1990 and the current year, the range fillRange put in the
			// combo; 2001 selects index 11.
			this.yearCombo.setSelectedIndex( year - 1990 );
			this.monthCombo.setSelectedIndex( month );
			// Days are refilled after the year and month are set, so the day index refers to that
			// month's list, for example 31 entries for March.
			fillDays( );
			this.dayCombo.setSelectedIndex( day - 1 );

			this.hourCombo.setSelectedIndex( hour );
			this.minuteCombo.setSelectedIndex( minute );
			this.secondCombo.setSelectedIndex( second );
		}
		finally
		{
			// The flag is cleared in finally so an exception cannot leave notifications off; the
			// one fireChanged then reports the new date.
			this.updating = false;
			fireChanged( );
		}
	}

	private void fireChanged( )
	{
		if ( this.updating )
		{
			return;
		}

		this.notifier.notifyListeners( this );
	}

	private void fillHours( final ComboInput combo )
	{
		DateFormat format;
		// The first hour letter found, checked in the order h, k, K, picks the label format, with
		// H as the fallback. The labels are always built for HOUR_OF_DAY 0 to 23, so the index
		// equals the 24-hour value; with h, index 0 shows 12 with its am/pm marker.
		if ( StringUtils.containsChar( this.pattern, 'h' ) )
		{
			format = new SimpleDateFormat( "h a" );
		}
		else if ( StringUtils.containsChar( this.pattern, 'k' ) )
		{
			format = new SimpleDateFormat( "k" );
		}
		else if ( StringUtils.containsChar( this.pattern, 'K' ) )
		{
			format = new SimpleDateFormat( "K a" );
		}
		else
		{
			format = new SimpleDateFormat( "H" );
		}

		final List<String> items = new ArrayList<>( 24 );
		for ( int i = 0; i <= 23; i++ )
		{
			// This overwrites the shared calendar's hour field.
			this.calendar.set( Calendar.HOUR_OF_DAY, i );
			items.add( format.format( this.calendar.getTime( ) ) );
		}

		combo.setItems( items );
	}

	private void fillDays( )
	{
		// The old selection is read before setItems replaces the list.
		final int selectedDay = getDay( );
		final int year = getYear( );
		final int month = getMonth( ) - 1;

		final DateFormat format = new SimpleDateFormat( "E, d" );
		final List<String> dayItems = new ArrayList<>( 31 );
		String bestItem = null;
		for ( int i = 1; i <= 31; i++ )
		{
			this.calendar.set( year, month, i );

			// Calendar is lenient by default, so day 30 of February rolls into March; the month
			// check stops the loop after the month's last day, giving 28 entries for a non-leap
			// February.
			if ( this.calendar.get( Calendar.MONTH ) != month )
			{
				break;
			}

			final String itemName = format.format( this.calendar.getTime( ) );
			// Day 1 is the fallback, replaced by the previously selected day if it still exists; a
			// selected 31 falls back to day 1 in a 30-day month.
			if ( bestItem == null || i == selectedDay )
			{
				bestItem = itemName;
			}

			dayItems.add( itemName );
		}

		this.dayCombo.setItems( dayItems );
		// Selection is made by label text, since the new list may differ in length from the old
		// one.
		this.dayCombo.setText( bestItem );
	}

	private int getYear( )
	{
		return this.yearCombo.getSelectionIndex( ) + 1990;
	}

	private int getMonth( )
	{
		return this.monthCombo.getSelectionIndex( ) + 1;
	}

	private int getDay( )
	{
		return this.dayCombo.getSelectionIndex( ) + 1;
	}

	private int getHour( )
	{
		// The hour, minute and second lists start at 0, so each index is the value itself.
		return this.hourCombo.getSelectionIndex( );
	}

	private int getMinute( )
	{
		return this.minuteCombo.getSelectionIndex( );
	}

	private int getSecond( )
	{
		return this.secondCombo.getSelectionIndex( );
	}

	private static void fillRange( final int start, final int end, final ComboInput combo )
	{
		final List<String> items = new ArrayList<>( );
		for ( int i = start; i <= end; i++ )
		{
			items.add( String.valueOf( i ) );
		}

		combo.setItems( items );
	}
}
