/*
 * Shows a list of change sets in a labelled combo and maps the combo's selection back to a
 * ChangeSet. setChangeSets keeps the list and fills the combo with one summary per entry in the
 * same order. This is why getSelectedChangeSet can use the combo's selection index directly as a
 * list index. An empty list shows one placeholder entry and disables the combo.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class TargetChangeSetPanel
{
	private final ComboInput combo;
	private List changeSets;

	public TargetChangeSetPanel( String label, Composite parent )
	{
		combo = new ComboInput( label, parent );
	}

	public LabeledEditor getControl()
	{
		return combo;
	}

	@Nullable
	public ChangeSet getSelectedChangeSet()
	{
		// An empty list means the combo shows only the placeholder, so null is returned instead of
		// indexing the empty list.
		if ( changeSets.isEmpty() )
		{
			return null;
		}

		return ( ChangeSet )changeSets.get( combo.getSelectionIndex() );
	}

	public void setTargetEnabled( boolean enabled )
	{
		combo.setComboEnabled( enabled );
	}

	public void setChangeSets( List changeSets_, ChangeSet initialChangeSet )
	{
		changeSets = changeSets_;

		if ( changeSets.isEmpty() )
		{
			// The placeholder is a combo item only and is not added to changeSets.
			combo.setItems( Collections.singletonList( "No target change set available" ) );
			combo.setEnabled( false );
		}
		else
		{
			List valueList = new ArrayList( changeSets.size() );
			int defaultIndex = 0;
			int index = 0;
			for ( Iterator iterator = changeSets.iterator(); iterator.hasNext(); index++ )
			{
				ChangeSet changeSet = ( ChangeSet )iterator.next();
				valueList.add( changeSet.getSummary() );
				// The initial set is matched by reference, not equals. If it is absent or not in
				// the list, the first entry stays selected. For example, with the list [A, B, C]
				// and initial B, the index becomes 1.
				if ( initialChangeSet != null && changeSet == initialChangeSet )
				{
					defaultIndex = index;
				}
			}

			combo.setItems( valueList );
			combo.setSelectedIndex( defaultIndex );
			combo.setEnabled( true );
		}
	}

	public void bindContext( @NotNull MnemonicBuilder mnemonics )
	{
		combo.registerMnemonics( mnemonics );
	}

	public boolean focusIfEnabled()
	{
		// The editor control's own enabled state is checked, which covers both the empty-list case
		// and setTargetEnabled(false).
		if ( !combo.getEditorControl().isEnabled() )
		{
			return false;
		}

		combo.setFocus();
		return true;
	}
}
