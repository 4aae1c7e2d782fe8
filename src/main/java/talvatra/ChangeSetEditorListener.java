/*
 * Forwards every change in the properties dialog's message editor to the dialog, so the OK button
 * is re-evaluated against the edited text.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class ChangeSetEditorListener implements EditorValueListener
{

	final ChangeSetPropertiesDialog dialog;


	ChangeSetEditorListener( ChangeSetPropertiesDialog this_ )
	{
		dialog = this_;
	}


	@Override
	public void editorChanged( @NotNull Editor editor )
	{
		// Needs the dialog's content to exist, because updateButtonState reads the name editor's
		// text.
		dialog.updateButtonState();
	}
}
