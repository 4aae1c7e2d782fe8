/*
 * Lets the user move files to a new change set, move them to an existing one, or remove them from
 * their change set. Each choice is a panel or button on one form. The dialog listens to all three,
 * and every change re-runs updateButtonState and moves focus to the panel that is now active. On
 * OK, performOk takes a descriptor from the new panel first and from the existing panel otherwise.
 * getPath returns the result, which stays null when neither panel produces one.
 */
package talvatra;

import java.util.List;
import java.util.Set;

import com.miratra.app.gui.ButtonStyler;
import com.miratra.app.gui.WidgetFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class MoveToChangeSetDialog extends MessageDialog implements EditorValueListener
{
	private final NewChangeSetPanel newPanel;
	private final ExistingChangeSetPanel existingPanel;

	private final List files;
	private final ChangeSet initialChangeSet;

	private ButtonBinding removePanel;
	private ChangeSetDescriptor selectedTarget;

	public MoveToChangeSetDialog( List files_, RepoUrl url, ChangeSet changeSet, HasTarget context5,
								  ChooserContext resolver5, SpellCheckerSource store6, Set untrackedSelectedFiles8,
								  boolean allowRemoveFromCurrentChangeSet, @NotNull DialogDisplayer r )
	{
		super( SWT.DIALOG_TRIM | SWT.RESIZE,
					  "Move to (other) or remove from change set",
					  "Select whether to move to a new or an already existing change set, or whether to remove from a change set.",
					  r );
		files = files_;
		initialChangeSet = changeSet;

		setTitle( "Move to Change Set" );
		// The same allowRemoveFromCurrentChangeSet flag configures both panels. The new panel uses
		// it to lock its drop-uncommittable checkbox, and the existing panel uses it to clear that
		// flag on the chosen target.
		newPanel = new NewChangeSetPanel( context5, resolver5, store6, untrackedSelectedFiles8, url, r,
										  allowRemoveFromCurrentChangeSet );
		existingPanel = new ExistingChangeSetPanel( allowRemoveFromCurrentChangeSet );
	}

	@Override
	@NotNull
	protected Control createContent( @NotNull Composite parent )
	{
		Composite composite = WidgetFactory.createCompositeWithOutline( parent );
		ButtonStyler buttonStyler = new ButtonStyler();

		Control newControl = newPanel.createControl( buttonStyler, composite );
		Control existingControl = existingPanel.createControl( buttonStyler, composite );
		removePanel = new ButtonBinding( "Remove from Change Set", buttonStyler, composite );

		// The targets must be set before focusExisting, so the existing option opens preselected
		// on a filled combo. With no initial change set, the new option is preselected instead.
		existingPanel.setTargets( files, initialChangeSet );
		if ( initialChangeSet != null )
		{
			existingPanel.focusExisting();
		}
		else
		{
			newPanel.focusNewPanel();
		}
		// This runs before the listeners are attached, so the initial enablement is set without
		// triggering focus moves.
		updateButtonState();
		newPanel.addEditorListener( this );
		existingPanel.addEditorListener( this );
		removePanel.addEditorListener( this );

		// One builder is shared across both panels and the remove button, so the mnemonics are
		// assigned together before apply.
		MnemonicBuilder mnemonics = MnemonicBuilder.create();
		newPanel.bindContext( mnemonics );
		existingPanel.bindContext( mnemonics );
		removePanel.registerMnemonics( mnemonics );
		mnemonics.apply();

		// The new panel fills row 0. The existing panel and the remove button sit on rows 2 and 4,
		// separated by large gaps.
		FormBuilder layout = FormBuilder.create( composite );
		layout.addFillColumn();
		layout.addFillRow();
		layout.addLargeGapRow();
		layout.addPrefRow();
		layout.addLargeGapRow();
		layout.addPrefRow();
		layout.add( newControl, 0, 0 );
		layout.add( existingControl, 2, 0 );
		layout.add( removePanel, 4, 0 );

		return composite;
	}


	@Override
	public void editorChanged( @NotNull Editor editor )
	{
		updateButtonState();
		// Each focus helper does nothing unless its option is selected. Calling both therefore
		// moves focus only to the panel that is currently active.
		newPanel.setFocus();
		existingPanel.checkSelection();
	}

	@Override
	protected void focusFirstControl()
	{
		newPanel.setFocus();
		existingPanel.checkSelection();
	}

    @Override
    protected void performOk() {
        ChangeSetDescriptor descriptor = newPanel.getChangeSet();
        // A non-null descriptor from the new panel wins. Otherwise the existing panel's result is
        // used, which is null unless that option is selected. The value is stored before
        // super.performOk, so getPath can still answer afterwards.
        this.selectedTarget = (descriptor != null) ? descriptor : existingPanel.getChangeSet();

        super.performOk();
    }

    @Nullable
	public ChangeSetDescriptor getPath()
	{
		return selectedTarget;
	}


	private void updateButtonState()
	{
		// Both panels are evaluated before they are combined, so both refresh their widget
		// enablement even when one is already valid.
		boolean newPanelValid = newPanel.updateEnabled();
		boolean existingPanelValid = existingPanel.validate();

		// OK is enabled for a named new change set, a selectable existing target, or the remove
		// option.
		getOkAction().setEnabled( newPanelValid || existingPanelValid || removePanel.isSelected() );
	}
}
