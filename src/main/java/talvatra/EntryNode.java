/*
 * Top-level tree node for one item root: a CategoryGroupNode at the repository root path that also
 * carries a progress message, an importance flag and a start time. startProgress stamps the time
 * and message; it must run on the SWT thread and only while the start time is still zero.
 * updateMessage may come from any thread and hands the repaint to the SWT thread. Icon and label
 * read that state, and the label adds the entry total chosen by countEntries.
 */
package talvatra;

import com.miratra.app.gui.ActionBuilder;
import com.miratra.app.gui.Sprite;
import com.miratra.app.gui.Sprites;
import com.miratra.app.gui.SwtThreads;
import java.util.Iterator;
import java.util.Set;

public final class EntryNode extends CategoryGroupNode {
	/**
	 * r must be non-null; n is not checked, yet toString and render call getText on it.
	 */
	public EntryNode(ItemRoot r, NameLabel n) {
		super(new PathNode(null, RepositoryPath.root));
		if(r == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {
				"0"
			}));
		} else {
			this.source = r;
			this.name = n;
		}
	}

	@Override
	public String toString() {
		return this.name.getText();
	}

	@Override
	public synchronized Sprite getIcon() {
		// Before progress starts, the node shows the current refreshing animation frame. After
		// that, an important run shows pendingIcon; otherwise the root category's directory flag
		// picks modifiedIcon or defaultIcon.
		return this.startTime == 0L?Sprites.create(Icons3.getCurrentRefreshing13Frame()):(this.important?pendingIcon:(this.getCategory().isDirectory()?modifiedIcon:defaultIcon));
	}

	@Override
	public void render(ActionBuilder renderer) {
		renderer.append(this.name.getText());
		if(this.message != null) {
			renderer.append(": ");
			// Emphasis applies only once progress has started and was marked important.
			if(this.startTime != 0L && this.important) {
				renderer.append(TextStyles.EMPHASIS);
			}

			renderer.append(this.message);
		}

		int count = countEntries(this);
		if(count > 0) {
			renderer.append(" ");
			renderer.append(TextStyles.SECONDARY);
			renderer.append("(");
			renderer.append(String.valueOf(count));
			renderer.append(" ");
			renderer.append(count == 1?"entry":"entries");
			renderer.append(")");
		}

	}

	public synchronized long getStartTime() {
		return this.startTime;
	}

	public void updateMessage(String message) {
		synchronized(this) {
			this.message = message;
		}

		// refresh checks for the SWT thread, so the call is handed over with runSync.
		SwtThreads.runSync(() -> {
			this.refresh();
		});
	}

	public void startProgress(String message, boolean important) {
		SwtThreads.checkSwtThread();
		synchronized(this) {
			// A second start on the same node fails this assertion, since nothing here resets
			// startTime to zero.
			Log2.assertTrue(this.startTime == 0L);
			this.message = message;
			this.important = important;
			this.startTime = System.currentTimeMillis();
		}

		this.refresh();
	}

	public ItemRoot getSource() {
		return this.source;
	}

	private void refresh() {
		SwtThreads.checkSwtThread();
		this.notifyRemoved();
		TreeNode2 parent = this.getParent();
		if(parent instanceof CacheTree) {
			((CacheTree)parent).notifyDetached();
		}

	}

	/**
	 * A group with its own entries and no subgroups uses its own count. A single subgroup uses
	 * that subgroup's count. Otherwise the count of the subgroup for the root path is used, or 0
	 * when there is none.
	 */
	private static int countEntries(CategoryGroupNode group) {
		int count = group.notifyDetached();
		Set children = group.getChildGroups();
		int childCount = children.size();
		if(count != 0 && childCount == 0) {
			return count;
		} else if(childCount == 1) {
			return ((CategoryGroupNode)children.iterator().next()).notifyDetached();
		} else {
			Iterator it = children.iterator();

			while(it.hasNext()) {
				CategoryGroupNode child = (CategoryGroupNode)it.next();
				if(child.getCategory().getEntry().isRoot()) {
					return child.notifyDetached();
				}
			}

			return 0;
		}
	}

	private static final Sprite pendingIcon = Sprites.create(AppIcons.getOutputFailure());
	private static final Sprite modifiedIcon = Sprites.create(AppIcons.getOutputWarning());
	private static final Sprite defaultIcon = Sprites.create(AppIcons.getOutputSuccess());
	private final ItemRoot source;
	private final NameLabel name;
	private String message;
	private boolean important;
	private long startTime;
}
