/*
 * Menu action that stands for one CommitSession and is enabled only while that session is valid.
 * Running it registers the action as the session's callback, and the value later passed to consume
 * is inserted into the message editor at the current selection.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

final class InsertMessageAction extends Action2 implements ValueCallback {

	private final CommitSession entry;
	private final StyledTextEditor textPanel;

	public InsertMessageAction(CommitSession session, StyledTextEditor textPanel) {
		this.entry = session;
		this.textPanel = textPanel;

		setText(session.getName());
		setDescription("");
		refresh();
	}

	@Override
	protected boolean isEnabledAction() {
		return super.isEnabledAction() && entry.isValid();
	}

	@Override
	protected void runAction() {
		entry.setCallback(this);
	}

	public void insertMessage(@NotNull String text) {
		MessageHistoryPanel.insertText(text, textPanel);
	}

	@Override
	public void consume(@NotNull Object value) {
		insertMessage((String) value);
	}
}
