/*
 * Opens a small search popup over a control when the user types, and moves the control's selection
 * to items matching the typed text through selectMatch. A key listener on the control opens the
 * popup. A listener on the popup's text field handles edits, focus loss and navigation keys, and a
 * dispose listener clears popup and searchText. Those two fields are non-null only while the popup
 * is open.
 */
package talvatra;

import com.miratra.app.gui.LayoutMetrics;
import com.miratra.app.gui.SwtUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;

public abstract class SpeedSearch {
	private final Control control;
	Shell popup;
	Text searchText;

	/**
	 * Direction -2 and 2 come from Home and End, -1 and 1 from the up and down arrows and F3, and
	 * 0 from edits and refreshes; the result tells whether a match was found.
	 */
	protected abstract boolean selectMatch(String query, int direction);

	/**
	 * Any negative index becomes count - 1, and any index at or past count becomes 0; with count
	 * 5, -1 gives 4 and 5 gives 0.
	 */
	protected static int wrapIndex(int index, int count) {
		if (index < 0) {
			index = count - 1;
		} else if (index >= count) {
			index = 0;
		}
		return index;
	}

	protected SpeedSearch(Control control) {
		if (control == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		this.control = control;
		// The listener opens the popup on typed characters and on paste.
		control.addListener(SWT.KeyDown, new SpeedSearchKeyListener(this, control));
	}

	/**
	 * Reruns the search from the current item, but only while the popup is open.
	 */
	protected final void refresh() {
		if (popup != null) {
			moveSelection(0);
		}
	}

	/**
	 * Disposing fires the dispose listener, which clears popup and searchText.
	 */
	protected final void hidePopup() {
		if (popup != null) {
			popup.dispose();
		}
	}

	void openPopup(String initialQuery) {
		if (initialQuery == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		// With the popup already open, the query replaces the field's text with the caret at its
		// end.
		if (searchText != null) {
			searchText.setText(initialQuery);
			searchText.setSelection(initialQuery.length());
			return;
		}

		// The shell style adds one extra bit on Linux and a different one on Mac.
		int style = 0x800;
		if (SystemInfo.isLinux()) {
			style |= 8;
		} else if (SystemInfo.isMac()) {
			style |= 4;
		}
		Display display = control.getDisplay();
		Color background = display.getSystemColor(29);
		Color foreground = display.getSystemColor(28);
		popup = new Shell(control.getShell(), style);
		popup.setBackground(background);
		popup.setForeground(foreground);
		ControlTheme.setSkinClass("speedSearch", popup);

		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.horizontalSpacing = LayoutMetrics.getInstance().getHorizontalSpacing();
		popup.setLayout(layout);

		Control label = LabelFactory.createLabel("Search For", popup);
		label.setBackground(background);
		label.setForeground(foreground);
		ControlTheme.setSkinClass("inherit", label);
		GridData labelCanvas = new GridData(4, 16777216, false, true);
		label.setLayoutData(labelCanvas);

		searchText = new Text(popup, 4);
		searchText.setText(initialQuery);
		searchText.setSelection(initialQuery.length());
		GridData textCanvas = new GridData(4, 4, true, true);
		searchText.setLayoutData(textCanvas);
		SpeedSearchTextListener textListener = new SpeedSearchTextListener(this);
		searchText.addListener(SWT.FocusOut, textListener);
		searchText.addListener(SWT.KeyDown, textListener);
		searchText.addListener(SWT.Modify, textListener);

		resizePopup();

		// The popup is placed just above the control's top-left corner, clamped at display y 0.
		// For a Table the anchor drops by the header height, so the popup covers the header: a
		// control at y 100 with a 20-pixel header and a popup 25 high gives y 95.
		Point controlOffset = control.toDisplay(0, 0);
		if (control instanceof Table) {
			Table table = (Table) control;
			controlOffset.y += table.getHeaderHeight();
		}
		popup.setLocation(controlOffset.x, Math.max(0, controlOffset.y - popup.getSize().y));

		popup.addListener(SWT.Dispose, new SpeedSearchCloseListener(this));
		popup.open();
		// Runs a first search so that the initial character selects a match at once.
		moveSelection(0);
	}

	/**
	 * Sizes the popup to its content plus 20 pixels, capped at the control's width. On Windows an
	 * empty field is measured as if it held one space and is then emptied again; these setText
	 * calls fire Modify events.
	 */
	final void resizePopup() {
		boolean hadEmptyText = false;
		if (SystemInfo.isWindows() && searchText.getCharCount() == 0) {
			searchText.setText(" ");
			hadEmptyText = true;
		}
		Point size = com.miratra.app.gui.LayoutSizes.computeSize(popup);
		if (hadEmptyText) {
			searchText.setText("");
		}
		size.x = Math.min(control.getSize().x, size.x + 20);
		popup.setSize(size);
	}

	void handleKey(Event event) {
		if (event == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (popup == null) {
			return;
		}
		Log2.assertTrue(!popup.isDisposed());
		// Esc, Enter, left, right and the page keys close the popup and leave doit unchanged, so
		// the field still gets them. The navigation keys set doit to false so the field ignores
		// them. F3 searches forward, or backward while Shift (MOD2) is held.
		switch (event.keyCode) {
			case SWT.ESC:
			case SWT.CR:
			case SWT.ARROW_LEFT:
			case SWT.ARROW_RIGHT:
			case SWT.PAGE_UP:
			case SWT.PAGE_DOWN:
			case SWT.KEYPAD_CR:
				hidePopup();
				break;
			case SWT.ARROW_UP:
				event.doit = false;
				moveSelection(-1);
				break;
			case SWT.ARROW_DOWN:
				event.doit = false;
				moveSelection(1);
				break;
			case SWT.HOME:
				event.doit = false;
				moveSelection(-2);
				break;
			case SWT.END:
				event.doit = false;
				moveSelection(2);
				break;
			case SWT.F3:
				event.doit = false;
				moveSelection((event.stateMask & SWT.MOD2) != 0 ? -1 : 1);
				break;
		}
	}

	/**
	 * When nothing matches, the field gets the notFound skin class.
	 */
	void moveSelection(int direction) {
		if (searchText == null) {
			return;
		}
		boolean found = selectMatch(searchText.getText(), direction);
		ControlTheme.setSkinClass(found ? "speedSearch" : "speedSearch.notFound", searchText);
	}
}
