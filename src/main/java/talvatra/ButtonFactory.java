/*
 * Connects Action2 objects to SWT widgets. Each factory method creates the widget with a style
 * taken from the action and registers a listener that reapplies the action's state through the
 * matching update method. It then performs one update right away. bind wires widget selection back
 * to the action and removes the listener when the widget is disposed. The update methods skip
 * disposed widgets, so a late change never touches one.
 */
package talvatra;

import com.miratra.app.gui.KeyStroke;
import com.miratra.app.gui.SwtThreads;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Widget;
import org.jetbrains.annotations.NotNull;

/**
 * Builds buttons, menu items and tool items for actions. Each widget takes the action's text,
 * tooltip, image, enabled and selected state, follows later changes of the action, and runs the
 * action when it is selected. The action stops being followed when the widget is disposed.
 */
public final class ButtonFactory {

	private ButtonFactory() {
	}

	@NotNull
	public static Button create(@NotNull Action2 action, @NotNull Composite parent) {
		// Same as createButton; addMenuItem and addButton are likewise plain aliases.
		return createButton(action, parent);
	}

	@NotNull
	public static Button createButton(@NotNull Action2 action, @NotNull Composite parent) {
		final Button button = new Button(parent, buttonStyle(action));
		// The listener receives the changed action and reapplies its whole state to this button.
		final Action2.Listener listener = changed -> updateButton(button, changed);
		bind(action, button, listener);
		updateButton(button, action);
		return button;
	}

	@NotNull
	public static MenuItem createMenuItem(@NotNull Action2 action, @NotNull Menu menu) {
		return createMenuItem(action, menu, false);
	}

	/**
	 * Like {@link #createMenuItem(Action2, Menu)}, but the item shows the action's description
	 * instead of its text, when there is one.
	 */
	@NotNull
	public static MenuItem createAlternateMenuItem(@NotNull Action2 action, @NotNull Menu menu) {
		return createMenuItem(action, menu, true);
	}

	@NotNull
	public static MenuItem addMenuItem(@NotNull Action2 action, @NotNull Menu menu) {
		return createMenuItem(action, menu);
	}

	/**
	 * Adds a tool item for the action; with textBelow the text is shown under the image, otherwise
	 * the text is shown only for actions without an image.
	 */
	@NotNull
	public static ToolItem addAction(@NotNull Action2 action, boolean textBelow, @NotNull ToolBar toolBar) {
		final ToolItem item = new ToolItem(toolBar, itemStyle(action));
		final Action2.Listener listener = changed -> updateToolItem(item, changed, textBelow);
		bind(action, item, listener);
		updateToolItem(item, action, textBelow);
		return item;
	}

	@NotNull
	public static ToolItem addButton(@NotNull Action2 action, boolean textBelow, @NotNull ToolBar toolBar) {
		return addAction(action, textBelow, toolBar);
	}

	@NotNull
	private static MenuItem createMenuItem(@NotNull Action2 action, @NotNull Menu menu, boolean alternate) {
		final MenuItem item = new MenuItem(menu, itemStyle(action));
		final Action2.Listener listener = changed -> updateMenuItem(item, changed, alternate);
		bind(action, item, listener);
		updateMenuItem(item, action, alternate);
		return item;
	}

	private static void bind(@NotNull Action2 action, @NotNull Widget widget, @NotNull Action2.Listener listener) {
		// The new widget shows the state the action holds now, so a later change is told to it.
		action.updateState();
		action.addListener(listener);
		// Callers run their first update after bind returns, so the widget starts from the state
		// updateState just produced.
		action.setWidget(widget);
		widget.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event event) {
				// Push actions skip the selection handling and only execute.
				if (action.getStyle() != Action2.Style.PUSH) {
					final boolean selection = getSelection(widget);
					// Deselecting a radio item is part of selecting another one; only the new one runs.
					if (action.getStyle() == Action2.Style.RADIO && !selection) {
						return;
					}
					// A toggling action takes the widget's new selection as its own; otherwise the
					// action keeps its selected state and only fireChanged is called.
					if (action.isToggleChecked()) {
						action.setSelected(selection);
					}
					else {
						action.fireChanged();
					}
				}
				// Reached for push actions, for check actions in either state, and for radio
				// actions only when newly selected; the widget is passed to execute.
				action.execute(widget);
			}
		});
		// Without this, the action would keep the listener, and through it the widget, after
		// disposal.
		widget.addListener(SWT.Dispose, event -> action.removeListener(listener));
	}

	private static int buttonStyle(@NotNull Action2 action) {
		switch (action.getStyle()) {
			case CHECK:
				return SWT.CHECK;
			case RADIO:
				return SWT.RADIO;
			default:
				return SWT.PUSH;
		}
	}

	/**
	 * Same mapping as buttonStyle, applied to menu and tool items.
	 */
	private static int itemStyle(@NotNull Action2 action) {
		switch (action.getStyle()) {
			case CHECK:
				return SWT.CHECK;
			case RADIO:
				return SWT.RADIO;
			default:
				return SWT.PUSH;
		}
	}

	private static boolean getSelection(@NotNull Widget widget) {
		if (widget instanceof Button) {
			return ((Button) widget).getSelection();
		}
		if (widget instanceof MenuItem) {
			return ((MenuItem) widget).getSelection();
		}
		// Any other kind of widget reads as not selected.
		return widget instanceof ToolItem && ((ToolItem) widget).getSelection();
	}

	private static void updateButton(@NotNull Button button, @NotNull Action2 action) {
		if (button.isDisposed()) {
			return;
		}
		updateItemText(button, action.getText());
		button.setToolTipText(action.getDescription());
		// A null image leaves the current image in place rather than clearing it.
		if (action.getImage() != null) {
			button.setImage(action.getImage());
		}
		button.setEnabled(action.isEnabled());
		button.setSelection(action.isSelected());
		button.setVisible(action.isVisible());
	}

	private static void updateItemText(@NotNull Button button, String text) {
		button.setText(text != null ? text : "");
	}

	private static void updateMenuItem(@NotNull MenuItem item, @NotNull Action2 action, boolean alternate) {
		if (item.isDisposed()) {
			return;
		}
		// When alternate is set and a description exists, the description is shown; a null result
		// becomes an empty string.
		String text = alternate && action.getDescription() != null ? action.getDescription() : action.getText();
		text = text != null ? text : "";
		final KeyStroke keyStroke = action.getKeyStroke();
		if (keyStroke != null && keyStroke.hasKey()) {
			// The shortcut's display text follows a tab, the SWT convention for the right-hand
			// accelerator column of a menu item.
			text += '\t' + keyStroke.toDisplayString();
			item.setAccelerator(keyStroke.getModifierMask() | keyStroke.getKeyCode());
		}
		else {
			// Zero clears any accelerator set by an earlier update, for example after the action
			// lost its shortcut.
			item.setAccelerator(0);
		}
		item.setText(text);
		setImage(item, action);
		item.setEnabled(action.isEnabled());
		item.setSelection(action.isSelected());
	}

	private static void updateToolItem(@NotNull ToolItem item, @NotNull Action2 action, boolean textBelow) {
		if (item.isDisposed()) {
			return;
		}
		final String text = action.getText();
		// Text shows when textBelow is set or the action has no image; an image-only item shows an
		// empty label.
		item.setText(text != null && (textBelow || action.getImage() == null) ? text : "");
		// The tooltip falls back to the text, which may be null.
		item.setToolTipText(action.getDescription() != null ? action.getDescription() : text);
		setImage(item, action);
		item.setEnabled(action.isEnabled());
		item.setSelection(action.isSelected());
		// A bar skinned before its items gave its colours to none of them, so each item takes the
		// theme's text colour itself, dimmed towards the theme's bar background (the bar may not have
		// it yet) while disabled; a ticked item is drawn on the toolkit's light tick, so it takes the
		// toolkit's colours.
		Color foreground = ControlTheme.getThemeColor("toolBar.foreground", item.getParent());
		Color background = ControlTheme.getThemeColor("toolBar.background", item.getParent());
		// Only a selected item with a theme foreground switches to system colours; with no theme
		// foreground, setForeground(null) below restores the default colour.
		if (foreground != null && item.getSelection()) {
			foreground = item.getDisplay().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND);
			background = item.getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND);
		}
		// A disabled item gets the colour halfway between foreground and background, so white on
		// black gives mid grey. The parent's background is used when the theme supplies none.
		item.setForeground(foreground == null || action.isEnabled() ? foreground : new Color(SwtThreads.blendColors(foreground, background != null ? background : item.getParent().getBackground(), 0.5D)));
	}

	private static void setImage(@NotNull Item item, @NotNull Action2 action) {
		if (action.getImage() != null) {
			item.setImage(action.getImage());
		}
	}
}
