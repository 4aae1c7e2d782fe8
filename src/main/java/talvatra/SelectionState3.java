/*
 * Wraps a filter text widget that a subclass creates. createField stores the control, then hooks
 * Modify to refresh and KeyDown to the key-bound actions. On every text change, the widget's
 * enabled state is set from the active flag and each ResetHandler hears onReset. attach lets
 * another widget forward typed characters into the field. createControl must assign text, because
 * createField and updateControls use it right away.
 */
package talvatra;

import java.util.ArrayList;
import java.util.List;

import com.miratra.app.gui.KeyStroke;
import com.miratra.app.gui.PopupMenuHandler;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * State of a filter text field: its text, whether it is active, the listeners told about each
 * change of the text, the menu of the field and the actions reachable by key from it.
 */
public abstract class SelectionState3 {

	private final List<ResetHandler> listeners = new ArrayList<ResetHandler>();
	private final List<Action2> actions = new ArrayList<Action2>();
	private final List<PopupMenuHandler> menuHandlers = new ArrayList<PopupMenuHandler>();

	/**
	 * Shows the items of every added menu handler, in the order they were added.
	 */
	final PopupMenuHandler menu = new PopupMenuHandler() {
		@Override
		public void showAt(Menu target, Point location) {
			// The location is ignored; the handlers fill the given menu just as show does.
			show(target);
		}

		@Override
		public void show(Menu target) {
			for (PopupMenuHandler handler : menuHandlers) {
				handler.show(target);
			}
		}
	};

	/**
	 * Assigned by the subclass's createControl. It is null before createField, and the guarded
	 * methods then do nothing.
	 */
	Text text;
	private Control control;
	/**
	 * Starts true. It sets whether the widget is enabled and whether attached widgets forward
	 * keys.
	 */
	private boolean active = true;

	/**
	 * The native search field is used where the platform draws its icons; elsewhere the field
	 * draws its own.
	 */
	@NotNull
	public static SelectionState3 create() {
		return "win32".equals(SWT.getPlatform()) ? new SearchFieldWithIcons() : new HintTextField();
	}

	protected abstract Control createControl(String hint, boolean embedded, int minimalWidth, Composite parent);

	@NotNull
	public Control createField(@NotNull String hint, boolean embedded, int minimalWidth, @NotNull Composite parent) {
		// The subclass builds the control and sets text first. The listeners are added after that,
		// and updateControls finally applies the active flag.
		control = createControl(hint, embedded, minimalWidth, parent);
		text.addListener(SWT.Modify, new Listener() {
			@Override
			public void handleEvent(Event event) {
				refresh();
			}
		});
		text.addListener(SWT.KeyDown, new Listener() {
			@Override
			public void handleEvent(Event event) {
				runAction(event);
			}
		});
		updateControls();
		return control;
	}

	@NotNull
	public Control createFilterField(@NotNull String hint, boolean embedded, int minimalWidth, @NotNull Composite parent) {
		return createField(hint, embedded, minimalWidth, parent);
	}

	public Control getControl() {
		return control;
	}

	/**
	 * The control that takes the focus for the field.
	 */
	public Control getSelectionKey() {
		return text;
	}

	public Control getKey() {
		return getSelectionKey();
	}

	/**
	 * Puts the focus into the field and selects its text.
	 */
	public void activate() {
		if (text == null || text.isDisposed()) {
			return;
		}
		text.setFocus();
		text.selectAll();
	}

	/**
	 * Typing a character in the widget continues the filter text in the field.
	 */
	public void attach(@NotNull Widget widget) {
		widget.addListener(SWT.KeyDown, new Listener() {
			@Override
			public void handleEvent(Event event) {
				if (!active || text == null || text.isDisposed()) {
					return;
				}
				// Keys held with MOD1 or MOD3, control characters and keys without a character
				// stay with the widget. Typing 'a' in a list appends 'a' to the field.
				if ((event.stateMask & (SWT.MOD1 | SWT.MOD3)) != 0 || Character.isISOControl(event.character) || event.character == 0) {
					return;
				}
				text.setFocus();
				// setText fires Modify, so the listeners refresh just as they would for typing in
				// the field. The caret then moves to the end, and doit=false keeps the widget from
				// handling the key.
				text.setText(text.getText() + event.character);
				text.setSelection(text.getCharCount());
				event.doit = false;
			}
		});
	}

	/**
	 * Null while the field is empty.
	 */
	@Nullable
	public String getText() {
		if (text == null || text.isDisposed()) {
			return null;
		}
		final String value = text.getText();
		// Empty text becomes null, so callers check only for null.
		return value.isEmpty() ? null : value;
	}

	@Nullable
	public String getSelectedValue() {
		return getText();
	}

	public void setText(@Nullable String value) {
		if (text == null || text.isDisposed()) {
			return;
		}
		// Null clears the field; like any text change, this fires Modify and so refresh.
		text.setText(value != null ? value : "");
	}

	public boolean isActive() {
		return active;
	}

	public void setEnabled(boolean enabled) {
		active = enabled;
		if (text != null && !text.isDisposed()) {
			updateControls();
		}
	}

	/**
	 * Makes the field active again.
	 */
	public void resetState() {
		setEnabled(true);
	}

	public void addListener(@NotNull ResetHandler listener) {
		listeners.add(listener);
	}

	public void addListener(@NotNull PopupMenuHandler handler) {
		menuHandlers.add(handler);
	}

	public void addAction(@NotNull Action2 action) {
		actions.add(action);
	}

	/**
	 * Called on each change of the text.
	 */
	protected void refresh() {
		updateControls();
		// The loop runs over a copy, so a listener can be added during onReset without a
		// ConcurrentModificationException.
		for (ResetHandler listener : new ArrayList<ResetHandler>(listeners)) {
			listener.onReset();
		}
	}

	protected void updateControls() {
		text.setEnabled(active);
	}

	private void runAction(Event event) {
		for (Action2 action : actions) {
			final KeyStroke keyStroke = action.getKeyStroke();
			// The first action whose key stroke matches runs on the text widget, and the key is
			// consumed.
			if (keyStroke != null && keyStroke.matches(event)) {
				event.doit = false;
				action.execute(text);
				return;
			}
		}
	}
}
