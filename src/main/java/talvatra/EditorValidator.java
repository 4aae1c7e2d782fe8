/*
 * Validates a list of editors, each through a handler looked up by editor in a map, and reports
 * the outcome through the subclass's showMessage. A check validates the changed editor first and
 * then the rest in list order. The first AppException ends the pass, and its message, or a
 * fallback text, is shown with the flag false; a pass without exceptions shows null with the flag
 * true. Text editors marked by refreshChanged get extra handling when their handler fails.
 */
package talvatra;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class EditorValidator {
	/**
	 * Validation order; each editor is expected to have a handler entry.
	 */
	final List editors;
	final Map handlers;
	private final Set changedEditors;
	final EditorValueListener listener;
	boolean enabled;
	protected abstract void showMessage( String text, boolean dialogMode );
	public EditorValidator( @NotNull final Shell shell ) {
		editors = new ArrayList();
		handlers = new HashMap();
		changedEditors = new HashSet();
		listener = new DeferredValidationListener(this, shell);
	}
	public void setEnabled( final boolean enabled ) {
		this.enabled = enabled;
	}
	@NotNull
	public final EditorRunner getHandle() {
		return new TaskRegistrar(this);
	}
	public void validateAll() {
		try {
			validateEditor(null);
			showMessage(null, true);
		} catch (AppException e) {
			showMessage(null, false);
		}
	}
	public void refreshChanged() {
		// Rebuilds the marks from scratch: each editor that is a TextInput is marked as changed.
		changedEditors.clear();
		final Iterator iterator = editors.iterator();
		while (iterator.hasNext()) {
			final Editor editor = (Editor)iterator.next();
			final TextInput input = asChangedEditor(editor);
			if (input != null) {
				changedEditors.add(input);
			}
		}
	}
	public boolean validate( final String defaultMessage ) {
		return validateOrReport(null, defaultMessage);
	}
	protected void validateEditor( @Nullable final Editor changedEditor ) throws AppException {
		// The changed editor runs first with empty values allowed; the loop then skips it so it is
		// not validated twice.
		if (changedEditor != null) {
			validateInternal(changedEditor, true);
		}
		final Iterator iterator = editors.iterator();
		while (iterator.hasNext()) {
			final Editor editor = (Editor)iterator.next();
			if (editor == changedEditor) {
				continue;
			}
			validateInternal(editor, false);
		}
	}
	protected boolean isApplicable( final Editor editor ) {
		return editor.isEnabled();
	}
	private boolean validateOrReport( final Editor changedEditor, final String text ) {
		try {
			validateEditor(changedEditor);
			showMessage(null, true);
			return true;
		} catch (AppException e) {
			final String message = e.getMessage();
			// checkEditor passes a null fallback, so an exception without a message shows null
			// there.
			showMessage((message != null) ? message : text, false);
		}
		return false;
	}
	final void checkEditor( @NotNull final Editor editor ) {
		validateOrReport(editor, null);
	}
	@Nullable
	final TextInput asChangedEditor( final Editor editor ) {
		return (editor instanceof TextInput) ? (TextInput)editor : null;
	}
	private void validateInternal( final Editor editor, final boolean allowEmptyValue ) throws AppException {
		// Editors that isApplicable rejects (by default, disabled ones) are skipped and cannot
		// fail.
		if (!isApplicable(editor)) {
			return;
		}
		try {
			((EditorHandler)Log2.requireNonNull(handlers.get(editor))).edit(editor);
		} catch (AppException e) {
			final TextInput textInput = asChangedEditor(editor);
			// For a marked text editor: if empty values are not allowed and its value is null, a
			// message-less AppException is thrown and the mark stays; otherwise the mark is
			// removed and the handler's exception is rethrown.
			if (textInput != null && changedEditors.contains(textInput)) {
				if (!allowEmptyValue && textInput.getValue() == null) {
					throw new AppException();
				}
				changedEditors.remove(textInput);
			}
			throw e;
		}
	}
}
