/*
 * Builds the "Existing Change Set" choice of the move dialog: a selectable button above a combo of
 * target change sets. setTargets fills the combo and enables the button only when there are
 * targets. validate and checkSelection keep the combo's enablement and the focus in step with the
 * selection. getChangeSet turns the chosen target into a descriptor, but only while this option is
 * selected.
 */
package talvatra;

import java.util.List;

import com.miratra.app.gui.ButtonStyler;
import com.miratra.app.gui.WidgetFactory;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.Nullable;

final class ExistingChangeSetPanel
{
	/**
	 * When true, getChangeSet clears the drop-uncommittable flag on the chosen change set before
	 * describing it.
	 */
	private final boolean clearTarget;
	private ButtonBinding existingPanel;
	private TargetChangeSetPanel targetPanel;

	public ExistingChangeSetPanel( boolean clearTarget_ )
	{
		clearTarget = clearTarget_;
	}

	@Nullable
	public ChangeSetDescriptor getChangeSet()
	{
		// Returns null unless this option is selected, which lets the dialog fall back between the
		// new and existing panels.
		if ( !existingPanel.isSelected() )
		{
			return null;
		}

		// requireNonNull guards the case where the combo holds only the placeholder entry, because
		// TargetChangeSetPanel returns null for an empty list.
		ChangeSet changeSet = Log2.requireNonNull( targetPanel.getSelectedChangeSet() );
		if ( clearTarget )
		{
			// This changes the selected ChangeSet object itself, not only the descriptor built
			// from it on the next line.
			changeSet.setDropUncommittable( false );
		}

		return ChangeSetDescriptor.fromChangeSet( changeSet );
	}

	public Control createControl( ButtonStyler buttonStyler, Composite parent )
	{
		Composite composite = WidgetFactory.createCompositeWithOutline( parent );

		existingPanel = new ButtonBinding( "Existing Change Set", buttonStyler, composite );
		targetPanel = new TargetChangeSetPanel( "Target Change Set", composite );

		FormBuilder layout = FormBuilder.create( composite );
		layout.addIndentColumn();
		layout.addPrefColumn();
		layout.addGapColumn();
		layout.addFillColumn();
		layout.addPrefRow();
		layout.addGapRow();
		layout.addPrefRow();
		// The button goes on the first row across the columns, and the combo is indented beneath
		// it in column 2 of the row below the gap.
		layout.add( existingPanel, 0, 0, 1, 4 );
		layout.add( targetPanel.getControl(), 2, 1 );

		return composite;
	}

	public void setTargets( List files, ChangeSet initialChangeSet )
	{
		// With no files there is nothing to choose, so the option cannot be selected.
		existingPanel.setEnabled( files.size() > 0 );
		targetPanel.setChangeSets( files, initialChangeSet );
	}

	public void focusExisting()
	{
		existingPanel.select();
	}

	public void addEditorListener( EditorValueListener listener )
	{
		existingPanel.addEditorListener( listener );
	}

	public void bindContext( MnemonicBuilder mnemonicBuilder )
	{
		existingPanel.registerMnemonics( mnemonicBuilder );
		targetPanel.bindContext( mnemonicBuilder );
	}

	public boolean validate()
	{
		// The combo is usable only while the button is both enabled and selected. The same result
		// tells the dialog whether this option currently makes OK valid.
		boolean enabled = existingPanel.isEnabled();
		enabled = enabled && existingPanel.isSelected();
		targetPanel.setTargetEnabled( enabled );
		return enabled;
	}

	public void checkSelection()
	{
		if ( !existingPanel.isSelected() )
		{
			return;
		}
		// Focus goes to the combo when possible. Otherwise the button keeps focus, so a selected
		// option with no usable combo still holds the keyboard.
		if ( !targetPanel.focusIfEnabled() )
		{
			existingPanel.setFocus();
		}
	}
}
