/*
 * Holds the display and state properties of a UI action and reports every change to its listeners
 * through fireChanged. A widget event enters at execute(Widget), which checks the enabled state
 * and, for check and radio styles, canToggle; it then logs the run through the shared Tracker and
 * walks the chain of no-argument run hooks, which ends in the empty performReset. The enabled
 * state is the enabled flag combined with a chain of enabled hooks ending at isApplicable.
 * updateState caches that result in effectiveEnabled and fires only when it flips, while
 * initialize seeds the cache and always fires. Many setters and refresh methods are aliases that
 * forward to one implementation.
 */
package talvatra;

import java.util.ArrayList;
import java.util.List;

import com.miratra.app.gui.KeyStroke;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Widget;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A user action shown as a button, menu item or toolbar item: its text, description, image, key
 * stroke, enabled and selected state. Widgets built for the action follow its state through the
 * listeners and run the action through {@link #execute(Widget)}.
 * <p>
 * Subclasses do their work in one of the run hooks ({@link #execute()}, {@link #perform()},
 * {@link #run()} and the others below) and may compute their enabled state in one of the enabled
 * hooks ({@link #computeEnabled()} and the others); each hook leads to the next, so whichever name
 * a subclass overrides is the one that runs. Likewise the setters of the text, the description,
 * the state refresh and the toggle style are one property each under several names.
 */
public abstract class Action2 {

	/**
	 * Told whenever the action's text, image, state or key stroke changes.
	 */
	public interface Listener {
		/**
		 * Called synchronously from fireChanged, once per change, with the action that changed.
		 */
		void actionChanged(@NotNull Action2 action);
	}

	/**
	 * Writes the UI events (button presses, radio selections) to a log so a session can be traced.
	 */
	public static final class Tracker {
		/**
		 * Only Action2 creates an instance: the single shared one returned by getTracker.
		 */
		private Tracker() {
		}

		public void record(@NotNull Logger2 logger, @NotNull String event) {
			// Every event is written at info level to whatever logger the caller passes in.
			logger.info(event);
		}
	}

	/**
	 * How the action's widget is drawn: a plain push button, a check box or a radio button.
	 */
	enum Style {
		/**
		 * Only CHECK and RADIO make execute consult canToggle before running.
		 */
		PUSH, CHECK, RADIO
	}

	/**
	 * One tracker is shared by all actions, so every run goes through the same record method.
	 */
	private static final Tracker tracker = new Tracker();

	/**
	 * Listeners are kept in registration order, and duplicates are allowed.
	 */
	private final List<Listener> listeners = new ArrayList<>();
	@Nullable
	private String text;
	@Nullable
	private String description;
	@Nullable
	private Image image;
	@Nullable
	private KeyStroke keyStroke;
	@Nullable
	private ActionId actionId;
	@Nullable
	private String group;
	@NotNull
	private Style style = Style.PUSH;
	private boolean enabled = true;
	private boolean selected;
	private boolean defaultAction;
	/**
	 * Holds the last enabled result seen by updateState or initialize. It starts true, so the
	 * first updateState fires only if the action turns out to be disabled.
	 */
	private boolean effectiveEnabled = true;
	private boolean visible = true;
	/**
	 * When true, updateState copies the enabled result into the visible flag.
	 */
	private boolean hideWhenDisabled;
	@Nullable
	private Widget widget;

	protected Action2() {
	}

	protected Action2(@Nullable String text) {
		this.text = text;
	}

	@NotNull
	public static Tracker getTracker() {
		return tracker;
	}

	// ---- running --------------------------------------------------------------------------------

	/**
	 * Runs the action for an event of the given widget, if it is enabled.
	 */
	public void execute(@Nullable Widget source) {
		// Recomputes the flag and all enabled hooks on every call rather than reading the cached
		// effectiveEnabled.
		if (!isEnabled()) {
			return;
		}
		// Push actions always pass this check. Check and radio actions stop here when canToggle is
		// false, and the selected flag is left as it was.
		if (style != Style.PUSH && !canToggle()) {
			// The widget already shows the new selection; put it back.
			fireChanged();
			return;
		}
		// For example, with text "Save" and a widget, this logs "action 'Save' run from " followed
		// by the widget's toString. With no widget the "from" part is left off, and with null text
		// the quotes read 'null'.
		tracker.record(Loggers.getLogger("q.action"), "action '" + text + "' run" + (source != null ? " from " + source : ""));
		execute();
	}

	/**
	 * First of the run hooks. Each forwards to the next until performReset, which does nothing, so
	 * an action that overrides none of them does nothing when run.
	 */
	protected void execute() {
		perform();
	}

	protected void perform() {
		run();
	}

	protected void run() {
		performAction();
	}

	protected void performAction() {
		runAction();
	}

	protected void runAction() {
		runTask();
	}

	protected void runTask() {
		performSelection();
	}

	protected void performSelection() {
		onRun();
	}

	protected void onRun() {
		onActivate();
	}

	protected void onActivate() {
		performClose();
	}

	protected void performClose() {
		onPressed();
	}

	protected void onPressed() {
		runOnDisplay();
	}

	protected void runOnDisplay() {
		onOk();
	}

	protected void onOk() {
		onStop();
	}

	protected void onStop() {
		onAction();
	}

	protected void onAction() {
		showDialog();
	}

	protected void showDialog() {
		onCancel();
	}

	protected void onCancel() {
		performReset();
	}

	/**
	 * End of the run chain; its default body is empty.
	 */
	protected void performReset() {
	}

	// ---- enabled state --------------------------------------------------------------------------

	/**
	 * Whether the action may run now: it was not disabled and its enabled hook agrees.
	 */
	protected boolean isEnabled() {
		// Both parts must hold. For example, the flag true with isApplicable returning false gives
		// false, and the flag false skips the hooks entirely.
		return enabled && computeEnabled();
	}

	/**
	 * Whether the action is enabled now; the public face of {@link #isEnabled()}.
	 */
	public boolean isReady() {
		return isEnabled();
	}

	/**
	 * Start of the enabled hook chain. It forwards through several names down to isApplicable,
	 * which returns true by default.
	 */
	protected boolean computeEnabled() {
		return checkEnabled();
	}

	protected boolean checkEnabled() {
		return computeReady();
	}

	protected boolean computeReady() {
		return isOkEnabled();
	}

	protected boolean isOkEnabled() {
		return isEnabledAction();
	}

	protected boolean isEnabledAction() {
		return isBusy();
	}

	/**
	 * Enabled hook of actions that may run only while something is in progress.
	 */
	protected boolean isBusy() {
		return isApplicable();
	}

	protected boolean isApplicable() {
		// The default keeps an action that overrides no enabled hook enabled whenever its flag is
		// set.
		return true;
	}

	public void setEnabled(boolean enabled) {
		// updateState runs even when the flag did not change, but listeners are told only if the
		// computed state flips.
		this.enabled = enabled;
		updateState();
	}

	public void setEnabledState(boolean enabled) {
		setEnabled(enabled);
	}

	/**
	 * With hide set, the action is shown only while it is enabled instead of being greyed out.
	 */
	public void setHideWhenDisabled(boolean hide) {
		this.hideWhenDisabled = hide;
		updateState();
	}

	/**
	 * Computes the enabled state again and tells the widgets when it changed.
	 */
	public void updateState() {
		final boolean now = isEnabled();
		// For example, with the cache true, setEnabled(false) makes now false and fires. A second
		// setEnabled(false) finds no difference and does not fire.
		if (now != effectiveEnabled) {
			effectiveEnabled = now;
			fireChanged();
		}
		// setVisible fires only when visibility actually changes, so a repeated refresh stays
		// silent.
		if (hideWhenDisabled) {
			setVisible(now);
		}
		// Both hooks run on every refresh, whether or not the enabled state changed.
		onUpdate();
		updateToolbarState();
	}

	/**
	 * Called whenever the state is refreshed, before the widget's look is adjusted.
	 */
	protected void onUpdate() {
	}

	/**
	 * Called after the state was refreshed, so that subclasses can adjust the look of their widget.
	 */
	protected void updateToolbarState() {
	}

	/**
	 * Package-private alias of updateState; the public refresh and update methods below do the
	 * same.
	 */
	void update() {
		updateState();
	}

	public void updateEnabled() {
		updateState();
	}

	public void updateEnabledState() {
		updateState();
	}

	public void refreshState() {
		updateState();
	}

	public void refreshEnabled() {
		updateState();
	}

	void refresh() {
		updateState();
	}

	/**
	 * Takes the initial enabled state from the enabled hook; call once the subclass is set up.
	 */
	public void initialize() {
		// Overwrites the cache without comparing and always fires, so listeners learn the initial
		// state even when it equals the default. It neither applies hideWhenDisabled nor calls
		// onUpdate.
		effectiveEnabled = isEnabled();
		fireChanged();
	}

	public void init() {
		initialize();
	}

	public void initializeActions() {
		initialize();
	}

	// ---- text, description, image ---------------------------------------------------------------

	public void setText(@Nullable String text) {
		// Fires even when the text is unchanged, unlike setSelected and setVisible.
		this.text = text;
		fireChanged();
	}

	public void setLabel(@Nullable String label) {
		setText(label);
	}

	public void setName(@Nullable String name) {
		setText(name);
	}

	public void setTitle(@Nullable String title) {
		setText(title);
	}

	@Nullable
	public String getText() {
		return text;
	}

	@Nullable
	public String getLabel() {
		return text;
	}

	@Nullable
	public String getName() {
		return text;
	}

	public void setDescription(@Nullable String description) {
		this.description = description;
		fireChanged();
	}

	public void setTooltip(@Nullable String tooltip) {
		setDescription(tooltip);
	}

	public void setToolTip(@Nullable String tooltip) {
		setDescription(tooltip);
	}

	@Nullable
	public String getDescription() {
		return description;
	}

	@Nullable
	public String getTooltip() {
		return description;
	}

	public void setImage(@Nullable Image image) {
		this.image = image;
		fireChanged();
	}

	public void setIcon(@Nullable Image icon) {
		setImage(icon);
	}

	@Nullable
	public Image getImage() {
		return image;
	}

	// ---- selection and style --------------------------------------------------------------------

	/**
	 * Draws the action as a check box (or a plain button when false).
	 */
	public void setToggle(boolean toggle) {
		// Passing false resets any style, a radio style included, to PUSH.
		style = toggle ? Style.CHECK : Style.PUSH;
		fireChanged();
	}

	public void setCheckable(boolean checkable) {
		setToggle(checkable);
	}

	/**
	 * Draws the action as a radio button (or a plain button when false).
	 */
	public void setSelectable(boolean selectable) {
		setToggle(selectable);
	}

	public void setToggleable(boolean toggleable) {
		setToggle(toggleable);
	}

	/**
	 * Whether a click on a check box or radio widget sets the action's selection; when false, the
	 * action sets its selection itself and the widget is put back to it.
	 */
	protected boolean isToggleChecked() {
		return true;
	}

	/**
	 * Whether a click may change the selection of a check box or radio action.
	 */
	protected boolean canToggle() {
		// The default lets every click through. execute asks this only for CHECK and RADIO styles.
		return true;
	}

	public void setRadioStyle(boolean radio) {
		setRadio(radio);
	}

	public void setRadio(boolean radio) {
		// Passing false also turns a CHECK style back into PUSH.
		style = radio ? Style.RADIO : Style.PUSH;
		fireChanged();
	}

	@NotNull
	Style getStyle() {
		return style;
	}

	public void setSelected(boolean selected) {
		// Setting the same value again is ignored, so no event is sent.
		if (this.selected == selected) {
			return;
		}
		this.selected = selected;
		fireChanged();
	}

	public void setChecked(boolean checked) {
		setSelected(checked);
	}

	public boolean isSelected() {
		return selected;
	}

	public boolean isChecked() {
		return isSelected();
	}

	/**
	 * Whether the action's option is in effect, i.e. it is selected.
	 */
	public boolean isDone() {
		return selected;
	}

	public void setVisible(boolean visible) {
		if (this.visible == visible) {
			return;
		}
		this.visible = visible;
		fireChanged();
	}

	public boolean isVisible() {
		return visible;
	}

	/**
	 * Marks the action as the default of its dialog or menu.
	 */
	public void setDefault(boolean defaultAction) {
		// Fires on every call, even when the value is unchanged.
		this.defaultAction = defaultAction;
		fireChanged();
	}

	public boolean isDefault() {
		return defaultAction;
	}

	public void setGroup(@Nullable String group) {
		// No event is sent, so widgets are not told of a new group.
		this.group = group;
	}

	@Nullable
	public String getGroup() {
		return group;
	}

	// ---- key stroke and id ----------------------------------------------------------------------

	public void setKeyStroke(@Nullable KeyStroke keyStroke) {
		this.keyStroke = keyStroke;
		fireChanged();
	}

	public void setAccelerator(@Nullable KeyStroke keyStroke) {
		setKeyStroke(keyStroke);
	}

	public void setShortcut(@Nullable KeyStroke keyStroke) {
		setKeyStroke(keyStroke);
	}

	@Nullable
	public KeyStroke getKeyStroke() {
		return keyStroke;
	}

	public void setActionId(@Nullable ActionId actionId) {
		// No event is sent when the id changes.
		this.actionId = actionId;
	}

	@Nullable
	public ActionId getActionId() {
		return actionId;
	}

	public void attach(@Nullable ActionId actionId) {
		setActionId(actionId);
	}

	/**
	 * The widget most recently built for this action, or null.
	 */
	@Nullable
	public Widget getWidget() {
		// A disposed SWT widget is reported as null, so callers do not touch a widget that would
		// throw when used.
		return widget != null && !widget.isDisposed() ? widget : null;
	}

	void setWidget(@Nullable Widget widget) {
		// Only updateToolbarState runs here: neither listeners nor onUpdate are told.
		this.widget = widget;
		updateToolbarState();
	}

	// ---- listeners ------------------------------------------------------------------------------

	/**
	 * Adds a listener that is told of every change of the action.
	 */
	public void setListener(@NotNull Listener listener) {
		// Adds rather than replaces, so calling this twice with the same listener makes it hear
		// each change twice.
		addListener(listener);
	}

	void addListener(@NotNull Listener listener) {
		listeners.add(listener);
	}

	void removeListener(@NotNull Listener listener) {
		// Removes one occurrence only, so a listener added twice stays registered once.
		listeners.remove(listener);
	}

	protected final void fireChanged() {
		// Iterating a copy lets a listener add or remove listeners during notification without a
		// ConcurrentModificationException; such changes take effect at the next fire.
		for (Listener listener : new ArrayList<>(listeners)) {
			listener.actionChanged(this);
		}
	}
}
