/*
 * Main frame that tracks the ViewPanels registered as its children and builds its window menu as a
 * PanelMenu over itself. It disposes every registered child before its own close handling runs.
 * Children are added and removed one at a time. Adding a panel twice or removing an unknown one
 * throws BugException.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;

/**
 * Manages one main and multiple child frames.
 */
public abstract class ParentFrame extends FrameBase {
	private static final Logger2 log = Loggers.getLogger("talvatra.frameManager.parentFrame");

	/**
	 * Raw list of ViewPanel children, kept in registration order.
	 */
	@NotNull
	private final List childFrames = new ArrayList();

	/**
	 * Creates a new main frame.
	 */
	protected ParentFrame(@NotNull LocatorConfig locator, @NotNull String preferencePostfix) {
		super(locator, preferencePostfix);
	}

	@Override
	protected WindowMenuManager createMenu(Menu menu) {
		return new PanelMenu(menu, this);
	}

	@Override
	protected void onClose() {
		closeChildFrames();

		super.onClose();
	}

	@Override
	public void closeChildFrames() {
		// Looping over a snapshot keeps the iteration valid even if disposing a panel changes
		// childFrames.
		List tmp = new ArrayList(this.childFrames);
		for (Iterator iterator = tmp.iterator(); iterator.hasNext();) {
			ViewPanel viewPanel = (ViewPanel)iterator.next();
			viewPanel.dispose();
		}
	}

	final List getChildFrames() {
		// This is a read-only view, so it also reflects later additions and removals.
		return Collections.unmodifiableList(this.childFrames);
	}

	final void addChildFrame(@NotNull ViewPanel ViewPanel) {
		if (this.childFrames.contains(ViewPanel)) {
			// Adding the same panel twice is treated as a program error, not ignored.
			throw new BugException("Could not add duplicate childframe " + Debug.toDebugString(ViewPanel));
		}

		log.info("Added childframe " + Debug.toDebugString(ViewPanel));
		this.childFrames.add(ViewPanel);
	}

	final void removeChildFrame(@NotNull ViewPanel ViewPanel) {
		if (!this.childFrames.contains(ViewPanel)) {
			throw new BugException("Could not remove childframe " + Debug.toDebugString(ViewPanel));
		}

		log.info("Removed childframe " + Debug.toDebugString(ViewPanel));
		this.childFrames.remove(ViewPanel);
	}
}
