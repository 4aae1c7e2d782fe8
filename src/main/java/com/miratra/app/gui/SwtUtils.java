/*
 * Static SWT helpers for placing shells, finding and setting focus, sizing inputs by character
 * count, copying to the clipboard, painting theme selection colors, coloring links and dumping
 * layouts. Placement runs centerShell, then centerShellIn, then setShellBoundsCentered, then
 * clampToMonitorAt, which picks a monitor with findMonitorNear and shifts the rectangle inside
 * that monitor's usable area with clampRectangleInside. The focus helpers share a depth-first
 * walk, collectFocusable, and one rule for what counts as focusable, isFocusableControl. The DPI
 * factor is computed once into a static field and then reused. The link fallback flag is read once
 * when the class loads.
 */
package com.miratra.app.gui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.MouseWheelListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.jetbrains.annotations.NotNull;

import talvatra.CardPanel;
import talvatra.ControlTheme;
import talvatra.Debug;
import talvatra.Log2;
import talvatra.Logger2;
import talvatra.Loggers;
import talvatra.NumberUtils;
import talvatra.SystemInfo;
import talvatra.Ranges;
import talvatra.Settings;
import talvatra.StringUtils;

public final class SwtUtils {

	private static final Logger2 LOG = Loggers.getLogger("q.ui.utils");
	/**
	 * Defaults to true on Linux. When it is set and the theme has no link color, getLinkColor
	 * falls back to the system list-selection color.
	 */
	private static final boolean textColorIsSelection = Settings.getBoolean("link.textColorIsSelection", SystemInfo.isLinux());

	/**
	 * Zero means the factor has not been computed yet. getDpiFactor fills this field on its first
	 * call off Mac, and every later display reuses that value.
	 */
	private static int dpiFactorCache;

	/**
	 * A shell with a parent is centered over the parent's bounds. A shell without one is centered
	 * over the usable area of the monitor that findActiveMonitor picks. Either way, the result is
	 * then clamped onto a monitor.
	 */
	public static void centerShell(@NotNull Shell dialog) {
		Composite parent = dialog.getParent();

		Rectangle centerBounds;
		if (parent != null) {
			centerBounds = parent.getBounds();
		} else {
			centerBounds = getMonitorUsableArea(findActiveMonitor(dialog.getDisplay()));
		}

		centerShellIn(dialog, centerBounds);
	}

	/**
	 * Cuts the client area to the monitor bounds. If that intersection is 0x0, the full bounds are
	 * used instead. Example: bounds 0,0 1920x1080 and client area 0,0 1920x1040 give 0,0
	 * 1920x1040.
	 */
	public static Rectangle getMonitorUsableArea(Monitor m) {
		Rectangle monitorBounds = m.getBounds();

		Rectangle monitorClientArea = m.getClientArea(); // not intersected with bounds yet!
		Rectangle monitorWorkingArea = monitorClientArea.intersection(monitorBounds);
		if (monitorWorkingArea.width == 0 && monitorWorkingArea.height == 0) {
			return monitorBounds;
		}

		return monitorWorkingArea;
	}

	/**
	 * Keeps the dialog's current size and offsets it by half the spare space on each axis.
	 * Example: bounds 0,0 1000x800 and size 400x300 give x=300, y=250. A dialog larger than the
	 * bounds gets a negative offset, which the monitor clamp then corrects.
	 */
	public static void centerShellIn(@NotNull Shell dialog, @NotNull Rectangle centerBounds) {
		Point dialogSize = dialog.getSize();

		int x = centerBounds.x + (centerBounds.width - dialogSize.x) / 2;
		int y = centerBounds.y + (centerBounds.height - dialogSize.y) / 2;

		setShellBoundsCentered(dialog, new Rectangle(x, y, dialogSize.x, dialogSize.y));
	}

	/**
	 * Like {@link #centerShellIn(Shell, Rectangle)}, but places the point at one third of the height.
	 */
	public static Point centerPointIn(@NotNull Point point, @NotNull Rectangle centerBounds) {
		int x = centerBounds.x + (centerBounds.width - point.x) / 2;
		// Dividing by 3 puts a third of the spare height above the point. Example: height 900 and
		// point.y 300 give an offset of 200. Unlike centerShellIn, no monitor clamping is applied
		// here.
		int y = centerBounds.y + (centerBounds.height - point.y) / 3;
		return new Point(x, y);
	}

	/**
	 * The monitor is chosen by the center of the requested bounds, not by where the dialog is now.
	 * The bounds are shifted to fit that monitor but never resized.
	 */
	public static void setShellBoundsCentered(@NotNull Shell dialog, @NotNull Rectangle bounds) {
		dialog.setBounds(clampToMonitorAt(bounds, new Point(bounds.x + bounds.width / 2, bounds.y + bounds.height / 2), dialog.getDisplay()));
	}

	/**
	 * Applies the same clamp as setShellBoundsCentered but only returns the rectangle, without
	 * moving any shell.
	 */
	public static Rectangle fitRectangleToDisplay(Rectangle r, Display display) {
		return clampToMonitorAt(r, centerOf(r), display);
	}

	/**
	 * Moves r without resizing it. It first pulls the right and bottom edges back inside
	 * maxBounds, then pushes the left and top edges to at least its origin, so a rectangle larger
	 * than maxBounds keeps its top-left corner inside and overhangs to the right and bottom.
	 * Example: r at 900,0 sized 400x300 inside 0,0 1000x800 gives x=min(1300,1000)-400=600. When
	 * nothing moves, r itself is returned.
	 */
	public static Rectangle clampRectangleInside(@NotNull Rectangle r, @NotNull Rectangle maxBounds) {
		int right = r.x + r.width;
		int bottom = r.y + r.height;

		int x = Math.min(right, maxBounds.x + maxBounds.width) - r.width;
		int y = Math.min(bottom, maxBounds.y + maxBounds.height) - r.height;

		x = Math.max(x, maxBounds.x);
		y = Math.max(y, maxBounds.y);

		if (x == r.x && y == r.y) {
			return r;
		} else {
			return new Rectangle(x, y, r.width, r.height);
		}
	}

	/**
	 * Informs every CardPanel ancestor about the child on the path to the given control.
	 */
	public static void notifyAncestors(@NotNull Control control) {
		SwtThreads.checkSwtThread();
		Control target = control;
		// target is always the direct child of s on the path from the control. Each CardPanel
		// ancestor therefore shows the card that contains the control, including nested panels.
		for (Control s = target.getParent(); s != null; s = target.getParent()) {
			if (s instanceof CardPanel) {
				((CardPanel) s).showCard(target);
			}
			target = s;
		}
	}

	public static Control findFirstFocusable(Control control) {
		return findFirstFocusableIn(control, false);
	}

	/**
	 * Warning: THIS DOES NOT TAKE setTabList() INTO ACCOUNT!
	 */
	public static Control findFirstFocusableIn(Control control, boolean editableOnly) {
		List<Control> controls = new ArrayList<>();

		// Pre-order depth-first search in child order, starting with the control itself. Returns
		// null when nothing qualifies.
		collectFocusable(control, editableOnly, controls);

		return controls.size() > 0 ? controls.get(0) : null;
	}

	public static Control findFirstFocusableChild(Composite control) {
		return findFirstFocusableChildIn(control, false);
	}

	public static Control findFirstFocusableChildIn(Composite control, boolean editableOnly) {
		List<Control> controls = new ArrayList<>();

		// Runs the same search as findFirstFocusableIn, but starting at the children, so the
		// composite itself is never returned.
		collectFocusableChildren(control, editableOnly, controls);

		return controls.size() > 0 ? controls.get(0) : null;
	}

	/**
	 * Returns true only when the display's focus control passes isFocusableControl and c is that
	 * control or one of its ancestors. Focus on any other kind of control yields false, even
	 * inside c.
	 */
	public static boolean hasFocusWithin(Control c, boolean editableOnly) {
		Control current = c.getDisplay().getFocusControl();
		if (current == null || !isFocusableControl(current, editableOnly)) {
			return false;
		}

		while (current != null) {
			if (current == c) {
				return true;
			}

			current = current.getParent();
		}

		return false;
	}

	public static void focusFirstFocusable(Control target) {
		Control control;
		// If focus is already inside target, nothing changes except on Mac, where the current
		// focus control is focused again. Otherwise the first focusable control found, if any,
		// gets focus.
		if (hasFocusWithin(target, true)) {
			/*
			 * On Mac, re-focus the current focus control.
			 */
			if (!SystemInfo.isMac()) {
				return;
			}

			control = target.getDisplay().getFocusControl();
		} else {
			control = SwtUtils.findFirstFocusableIn(target, true);
		}

		if (control != null) {
			control.setFocus();
		}
	}

	public static void focusLater(Control target) {
		final Control control;
		control = SwtUtils.findFirstFocusableIn(target, true);
		// Returns early when nothing is focusable, when that control already has focus, or when
		// focus is already inside target.
		if (control == null || control.isFocusControl() || hasFocusWithin(target, true)) {
			return;
		}

		// The focus check is repeated inside the deferred runnable, because focus may have moved
		// into target before it runs.
		SwtThreads.runAsync(() -> {
			if (hasFocusWithin(target, true)) {
				return;
			}

			control.setFocus();
		});
	}

	public static void setTextWidthInChars(int numChars, @NotNull Text text) {
		// numChars must not be negative. Zero clears the size hint instead of measuring.
		Log2.assertTrue(numChars >= 0);

		if (numChars == 0) {
			LayoutSizes.setSizeHint((Control) text, null);
			return;
		}

		GC gc = new GC(text);
		int width;
		try {
			// The width is numChars 'm' characters measured in the control's font, plus 10 pixels.
			// Example: an 'm' 9 pixels wide with 20 chars gives 190. The height is taken from the
			// computed size.
			width = gc.stringExtent(StringUtils.pad("", numChars, 'm')).x;
		} finally {
			// A GC holds a native resource, so it is disposed even if measuring throws.
			gc.dispose();
		}

		Point size = LayoutSizes.computeSize(text);
		width += 10;
		LayoutSizes.updateSizeHint(text, new Point(width, size.y));
	}

	/**
	 * Uses the same measurement and zero rule as setTextWidthInChars, applied to a Combo.
	 */
	public static void setComboWidthInChars(int numChars, @NotNull Combo combo) {
		Log2.assertTrue(numChars >= 0);

		if (numChars == 0) {
			LayoutSizes.setSizeHint((Control) combo, null);
			return;
		}

		GC gc = new GC(combo);
		int width;
		try {
			width = gc.stringExtent(StringUtils.pad("", numChars, 'm')).x;
		} finally {
			gc.dispose();
		}

		Point size = LayoutSizes.computeSize(combo);
		width += 10;
		LayoutSizes.updateSizeHint(combo, new Point(width, size.y));
	}

	/**
	 * Returns the usable area of the monitor that contains the point or, failing that, of the
	 * monitor whose usable-area center is nearest.
	 */
	@NotNull
	public static Rectangle getMonitorBoundsAt(@NotNull Point point, @NotNull Display display) {
		return getMonitorUsableArea(findMonitorNear(display, point));
	}

	@NotNull
	public static Point maxPoint(@NotNull Point a, @NotNull Point b) {
		int x = Math.max(a.x, b.x);
		int y = Math.max(a.y, b.y);
		return new Point(x, y);
	}

	public static void copyToClipboard(@NotNull String text, @NotNull Display display) {
		// Empty text is ignored and the clipboard is left untouched.
		if (text.length() == 0) {
			return;
		}

		// Only text that does not already contain the platform separator has each \n replaced.
		// Text that already holds one is copied unchanged.
		if (SystemInfo.isWindows() && !text.contains(Settings.LINE_SEPARATOR)) {
			/*
			 * On Windows, convert line feeds to the platform line separator.
			 */
			text = StringUtils.replace(text, "\n", Settings.LINE_SEPARATOR);
		}

		Object data[] = {text};
		Transfer[] dataTypes = {TextTransfer.getInstance()};

		Clipboard clipboard = new Clipboard(display);
		try {
			clipboard.setContents(data, dataTypes);
		} catch (SWTError ex) {
			LOG.error("Could not copy to clipboard", ex);
			display.beep();
		} finally {
			clipboard.dispose();
		}
	}

	public static boolean isShownRecursively(@NotNull Control control) {
		Control c = control;
		// Walks the parent chain and returns false at the first control that is not visible.
		while (c != null) {
			if (!c.isVisible()) {
				return false;
			}
			c = c.getParent();
		}

		return true;
	}

	/**
	 * x and y are in composite's client coordinates. Each visible child that contains the point is
	 * searched again with coordinates relative to that child, so the deepest hit wins; with
	 * overlaps, the earlier child in getChildren order wins. Example: point 50,40 and a child at
	 * 10,10 recurse with 40,30. Returns null if no visible child contains the point.
	 */
	public static Control findControlAt(@NotNull Composite composite, int x, int y) {
		for (Control control : composite.getChildren()) {
			if (!control.getVisible()) {
				continue;
			}

			Rectangle childBounds = control.getBounds();
			if (childBounds.contains(x, y)) {
				if (control instanceof Composite) {
					Control childFound = findControlAt((Composite) control, x - childBounds.x, y - childBounds.y);
					if (childFound != null) {
						return childFound;
					}
				}

				return control;
			}
		}

		return null;
	}

	/**
	 * Euclidean distance, for example 0,0 to 3,4 gives 5.0.
	 */
	public static double distanceBetween(Point a, Point b) {
		int dx = a.x - b.x;
		int dy = a.y - b.y;

		return Math.sqrt(dx * dx + dy * dy);
	}

	public static boolean isActiveShell(@NotNull Shell shell) {
		// Compares by reference with the display's active shell.
		return shell == shell.getDisplay().getActiveShell();
	}

	public static void addMouseWheelListener(@NotNull Control control, @NotNull MouseWheelListener listener) {
		// Each SWT.MouseWheel event is wrapped and passed on to the typed listener. On Windows the
		// forwarder is also stored as widget data under "MouseWheel".
		MouseWheelForwarder forwarder = new MouseWheelForwarder(listener);
		control.addListener(SWT.MouseWheel, forwarder);

		if (SystemInfo.isWindows()) {
			control.setData("MouseWheel", forwarder);
		}
	}

	/**
	 * Writes one line per control, indented with one tab per depth, with children after their
	 * parent.
	 */
	public static String dumpLayout(@NotNull Control root, boolean bounds, boolean size) {
		StringBuilder builder = new StringBuilder(8000);
		appendLayoutDump(root, builder, bounds, size, 0);
		return builder.toString();
	}

	public static int getDpiFactorOf(@NotNull Control control) {
		return SwtUtils.getDpiFactor(control.getDisplay());
	}

	/**
	 * Mac always gets 1. Elsewhere the rounded DPI/96 and the rounded device zoom/100 are
	 * compared, and the larger is clamped to 1..2 and used as the default for gui.dpiFactor.
	 * Example: 144 DPI gives round(1.5)=2, and a zoom of 100 gives 1, so the default is 2.
	 */
	public static int getDpiFactor(@NotNull Display display) {
		if (SystemInfo.isMac()) {
			return 1;
		}

		if (dpiFactorCache == 0) {
			int dpiFactorByDpi = (int) Math.round(display.getDPI().x / 96.0);
			LOG.info("dpiFactor from DPI: " + dpiFactorByDpi);

			int dpiFactorByZoom = (int) Math.round(Settings.getIntProperty("org.eclipse.swt.internal.deviceZoom", 100, 200, 100) / 100.0);
			LOG.info("dpiFactor from device zoom: " + dpiFactorByZoom);

			dpiFactorCache = Settings.getInt("gui.dpiFactor", 1, 2, Ranges.clampInt(1, Math.max(dpiFactorByDpi, dpiFactorByZoom), 2));
			LOG.info("Using dpiFactor: " + dpiFactorCache);
		}

		return dpiFactorCache;
	}

	public static void initLinkForeground(@NotNull Link link) {
		// The color may be null when neither the theme nor the Linux fallback supplies one.
		Color color = getLinkColor(link.getDisplay());
		try {
			link.setLinkForeground(color);
		} catch (NoSuchMethodError e) {
			LOG.error("Failed to initialize link foreground - this only could occur for older SWT versions", e);
		}
	}

	public static void applyLinkForeground(@NotNull StyleRange styleRange, @NotNull Display display) {
		// Only underlined link-style ranges without a foreground are changed, so ranges that
		// already have a color keep it. A null link color leaves the range as it is.
		if (styleRange.underline && styleRange.underlineStyle == SWT.UNDERLINE_LINK && styleRange.foreground == null) {
			Color color = getLinkColor(display);
			if (color != null) {
				styleRange.foreground = color;
			}
		}
	}

	public static boolean isPlainLeftDoubleClick(Event event) {
		if (!(event.type == SWT.MouseDoubleClick && event.button == 1)) {
			return false;
		}

		// Any modifier key or held mouse button sets stateMask, so it makes the result false.
		if (event.stateMask != 0) {
			return false;
		}

		return true;
	}

	public static Shell getRootShell(Shell shell) {
		// Null or disposed input gives null. Otherwise getParent is followed until a shell has no
		// parent.
		if (shell == null || shell.isDisposed()) {
			return null;
		}

		while (true) {
			Shell parent = (Shell) shell.getParent();
			if (parent == null) {
				break;
			}

			shell = parent;
		}

		return shell;
	}

	/**
	 * Paints the theme's selection background instead of the default one.
	 */
	public static void paintSelectionBackground(Event event) {
		// Does nothing unless the item is selected, and leaves the default painting in place when
		// the theme has no color for the focus-dependent key.
		if (!NumberUtils.hasFlag(event.detail, SWT.SELECTED)) {
			return;
		}

		Control control = (Control) event.widget;
		boolean hasFocus = hasFocusOrForced(control);
		String key = selectionBackgroundKey(hasFocus);
		Color newBackground = ControlTheme.getThemeColor(key, control);
		if (newBackground == null) {
			return;
		}

		event.gc.setBackground(newBackground);
		int x = event.x;
		int width = event.width;

		if (control instanceof Tree) {
			/*
			 * Fill the entire row.
			 */
			Tree tree = (Tree) control;
			// For trees, the fill spans the full client width instead of only the cell's x and
			// width.
			Rectangle clientArea = tree.getClientArea();
			x = clientArea.x;
			width = clientArea.width;

			/*
			 * Remove the clipping so the whole row can be filled.
			 */
			event.gc.setClipping((Rectangle) null);
		}

		event.gc.fillRectangle(x, event.y, width, event.height);
		// Clearing SWT.SELECTED stops SWT from drawing its own selection over this fill.
		event.detail &= ~SWT.SELECTED;
	}

	/**
	 * Sets the theme's selection foreground, or the tree foreground for hot tree items.
	 */
	public static void paintSelectionForeground(Event event) {
		// Selected items get the focus-dependent theme foreground. Hot tree items that are not
		// selected get tree.foreground. When there is no theme color, the gc's foreground is left
		// unchanged.
		if (NumberUtils.hasFlag(event.detail, SWT.SELECTED)) {
			Control control = (Control) event.widget;
			boolean hasFocus = hasFocusOrForced(control);
			String key = selectionForegroundKey(hasFocus);
			Color newForeground = ControlTheme.getThemeColor(key, control);
			if (newForeground != null) {
				event.gc.setForeground(newForeground);
			}
		} else if (NumberUtils.hasFlag(event.detail, SWT.HOT) && event.widget instanceof Tree) {
			Color color = ControlTheme.getThemeColor("tree.foreground", (Control) event.widget);
			if (color != null) {
				event.gc.setForeground(color);
			}
		}
	}

	@NotNull
	public static String selectionBackgroundKey(boolean hasFocus) {
		// Each theme key has an .unfocused variant that is used when the control lacks focus.
		return hasFocus ? "selection.background" : "selection.background.unfocused";
	}

	@NotNull
	public static String selectionForegroundKey(boolean hasFocus) {
		return hasFocus ? "selection.foreground" : "selection.foreground.unfocused";
	}

	private static boolean hasFocusOrForced(Control control) {
		// A control whose skin class is force-focus is painted as focused even when it does not
		// hold focus.
		return Objects.equals(ControlTheme.getSkinClass(control), "force-focus") || control.isFocusControl();
	}

	private static Color getLinkColor(@NotNull Display display) {
		// The theme link color comes first, then the list-selection color if textColorIsSelection
		// is set; otherwise the result is null.
		Color color = ControlTheme.findThemeColor("link", display);

		if (color == null && textColorIsSelection) {
			color = display.getSystemColor(SWT.COLOR_LIST_SELECTION);
		}
		return color;
	}

	private static void appendLayoutDump(@NotNull Control control, @NotNull StringBuilder builder, boolean bounds, boolean size, int tabs) {
		// A newline goes before each entry except the first, so the dump has no trailing newline.
		// tabs is the depth.
		if (builder.length() > 0) {
			builder.append("\n");
		}

		for (int i = tabs; i-- > 0; ) {
			builder.append("\t");
		}

		if (!control.getVisible()) {
			builder.append("hidden ");
		}

		if (bounds) {
			Rectangle b = control.getBounds();
			builder.append('(');
			builder.append(b.x);
			builder.append(", ");
			builder.append(b.y);
			builder.append(") ");
			builder.append(b.width);
			builder.append("x");
			builder.append(b.height);
		}

		if (bounds && size) {
			builder.append(" ");
		}

		if (size) {
			Point s = LayoutSizes.computeSize(control);
			// A star marks controls that have a size hint set.
			boolean dirty = LayoutSizes.getSizeHint(control) != null;
			if (dirty) {
				builder.append("*");
			}

			builder.append(s.x);
			builder.append("x");
			builder.append(s.y);
		}

		builder.append(" ");
		builder.append(Debug.toDebugString(control));

		if (!(control instanceof Composite)) {
			return;
		}

		for (Control child : ((Composite) control).getChildren()) {
			appendLayoutDump(child, builder, bounds, size, tabs + 1);
		}
	}

	private static Rectangle clampToMonitorAt(Rectangle dialogBounds, Point centerPoint, Display display) {
		// Picks the monitor by centerPoint, then shifts dialogBounds into its usable area.
		Rectangle maxBounds = getMonitorBoundsAt(centerPoint, display);
		Loggers.getLogger("q.ui").debug("maxBounds " + maxBounds);

		return clampRectangleInside(dialogBounds, maxBounds);
	}

	private static Monitor findActiveMonitor(Display display) {
		Monitor active = null;

		// Only visible, non-minimized shells count, each placed by its center. If one maps to a
		// Monitor object different from the first one found, or no shell counts at all, the
		// primary monitor is used.
		for (Shell shell : display.getShells()) {
			if (!(shell.isVisible() && !shell.getMinimized())) {
				continue;
			}

			Monitor m = findMonitorNear(display, centerOf(shell.getBounds()));
			if (active == null) {
				active = m;
			} else if (active != m) {
				active = null;
				break;
			}
		}

		if (active == null) {
			active = display.getPrimaryMonitor();
		}

		return active;
	}

	private static Monitor findMonitorNear(Display display, Point centerPoint) {
		int minDistance = Integer.MAX_VALUE;
		Monitor[] monitors = display.getMonitors();
		// Assumes the display reports at least one monitor.
		Monitor bestMonitor = monitors[0];

		for (Monitor monitor : monitors) {
			Rectangle mb = getMonitorUsableArea(monitor);
			// The first monitor whose usable area contains the point wins outright. Otherwise the
			// nearest usable-area center by squared distance wins, and the earlier monitor keeps a
			// tie. Example: point -100,500 with monitors 0,0 and 1920,0, each 1920x1080, gives
			// dx=1060, dy=40 for the first and dx=2980 for the second, so the first wins.
			if (mb.contains(centerPoint)) {
				return monitor;
			}

			int dx = (mb.x + mb.width / 2) - centerPoint.x;
			int dy = (mb.y + mb.height / 2) - centerPoint.y;

			int dSquared = dx * dx + dy * dy;
			if (dSquared < minDistance) {
				minDistance = dSquared;
				bestMonitor = monitor;
			}
		}

		return bestMonitor;
	}

	private static void collectFocusableChildren(Composite control, boolean editableOnly, Collection<Control> collector) {
		for (Control child : control.getChildren()) {
			collectFocusable(child, editableOnly, collector);
		}
	}

	private static void collectFocusable(Control control, boolean editableOnly, Collection<Control> collector) {
		// A disabled or hidden control excludes its whole subtree. Otherwise the control is added
		// before its descendants.
		if (!control.isEnabled()) {
			return;
		}

		if (!control.getVisible()) {
			return;
		}

		if (isFocusableControl(control, editableOnly)) {
			collector.add(control);
		}

		if (control instanceof Composite) {
			collectFocusableChildren((Composite) control, editableOnly, collector);
		}
	}

	private static boolean isFocusableControl(Control control, boolean editableOnly) {
		// Buttons count, but a radio button counts only when selected, so from a radio group only
		// the checked button is found. Combo, Table and Tree always count. Types not checked here,
		// Composite among them, never count.
		if (control instanceof Button) {
			Button button = (Button) control;
			if ((button.getStyle() & SWT.RADIO) != 0) {
				return button.getSelection();
			}
			return true;
		}

		if (control instanceof Combo) {
			return true;
		}

		if (control instanceof Text) {
			Text text = (Text) control;
			return editableOnly || text.getEditable();
		}

		if (control instanceof StyledText) {
			StyledText text = (StyledText) control;
			return editableOnly || text.getEditable();
		}

		if (control instanceof Table) {
			return true;
		}

		if (control instanceof Tree) {
			return true;
		}

		return false;
	}

	private static Point centerOf(@NotNull Rectangle r) {
		// Integer division rounds odd sizes down. Example: 0,0 101x51 gives 50,25.
		return new Point(r.x + r.width / 2, r.y + r.height / 2);
	}
}
