/*
 * Keeps the location box of AddTagDialog in step with the source radio buttons.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class DialogEditorListener implements EditorValueListener {
	final AddTagDialog dialog;
	final LabeledTextField commentBox;

	DialogEditorListener(AddTagDialog dialog, LabeledTextField commentBox) {
		this.dialog = dialog;
		this.commentBox = commentBox;
	}

	@Override
	public void editorChanged(@NotNull Editor editor) {
		if (editor == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		// Repository source: the box shows the current location, or "<Undefined>", and becomes
		// editable.
		if (dialog.repositoryRadio.isSelected()) {
			commentBox.setText(dialog.getLocationText());
			commentBox.setEditable(true);
		}
		// Working copy source: only editability changes; the text last shown stays in the box.
		if (dialog.workingCopyRadio.isSelected()) {
			commentBox.setEditable(false);
		}
	}
}
