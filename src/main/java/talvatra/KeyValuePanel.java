/*
 * Composite that shows a map as rows of a key label and a styled-text value in a two-column grid.
 * setEntries makes the row count equal the map size by creating or disposing widget pairs, then
 * writes each entry into the row at its iteration index. clearRows disposes every row.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.miratra.app.gui.WidgetFactory;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

final class KeyValuePanel extends Composite
{
	/**
	 * labels and values are parallel lists: index i in both holds the same row, so every add,
	 * dispose and clear must touch both.
	 */
	private final List labels = new ArrayList();
	private final List values = new ArrayList();

	public KeyValuePanel( @NotNull Composite composite )
	{
		super( composite, 0 );
		this.setLayout( new GridLayout( 2, false ) );
		ControlTheme.setSkinClass( "inherit", this );
	}

	public void setEntries( @NotNull Map properties )
	{
		int oldCount = this.labels.size();
		int newCount = properties.size();

		int difference = newCount - oldCount;
		if ( difference > 0 )
		{
			for ( int i = 0; i < difference; ++i )
			{
				Label label = WidgetFactory.createLabel( this );
				ControlTheme.setSkinClass( "inherit", label );
				StyledText text = WidgetFactory.createStyledText( this, 64 );
				ControlTheme.setSkinClass( "inherit", text );
				label.setLayoutData( new GridData( 131072, 128, false, true ) );
				text.setLayoutData( new GridData( 4, 128, true, true ) );
				this.labels.add( label );
				this.values.add( text );
			}
		}
		else if ( difference < 0 )
		{
			List removedLabels;
			List removedValues;

			// These are subList views over the surplus rows, so clearing them after disposal also
			// removes those rows from the backing lists. Example: 5 rows and a 2-entry map dispose
			// and drop indices 2 to 4, leaving 2 rows.
			removedLabels = this.labels.subList( newCount, oldCount );
			removedValues = this.values.subList( newCount, oldCount );
			Iterator labelIterator = removedLabels.iterator();
			while ( labelIterator.hasNext() )
			{
				Label label = (Label)labelIterator.next();
				label.dispose();
			}

			Iterator valueIterator = removedValues.iterator();
			while ( valueIterator.hasNext() )
			{
				StyledText text = (StyledText)valueIterator.next();
				text.dispose();
			}

			removedLabels.clear();
			removedValues.clear();
		}

		// Row order follows the map's entry-set iteration order. Keys and values are cast to
		// String, so other types throw ClassCastException.
		int j = 0;
		Iterator entryIterator = properties.entrySet().iterator();
		while ( entryIterator.hasNext() )
		{
			Map.Entry entry = (Map.Entry)entryIterator.next();
			( (Label)this.labels.get( j ) ).setText( (String)entry.getKey() + ":" );
			( (StyledText)this.values.get( j ) ).setText( StringUtils.toDisplayText( (String)entry.getValue() ) );
			++j;
		}

		// A relayout is needed because rows may have been added or removed, or their text may have
		// changed.
		this.layout();
	}

	public void clearRows()
	{
		Iterator iterator = this.labels.iterator();
		while ( iterator.hasNext() )
		{
			Label label = (Label)iterator.next();
			label.dispose();
		}

		iterator = this.values.iterator();
		while ( iterator.hasNext() )
		{
			StyledText text = (StyledText)iterator.next();
			text.dispose();
		}

		// Emptying both lists lets a later setEntries rebuild every row from zero instead of
		// writing to disposed widgets.
		this.labels.clear();
		this.values.clear();
	}
}
