/*
 * Renders the name column of the status table. Each entry gets a layered state icon with switched,
 * external and tree-conflict badges. The name cell is marked according to remote changes, and a
 * tooltip is assembled from StateDescriptions and the entry's states. One LayeredImage is built in
 * the constructor and reused, so every getSprite call rewrites its layers for the given entry.
 */
package talvatra;

import com.miratra.app.gui.ActionBuilder;
import com.miratra.app.gui.ImageLayer;
import com.miratra.app.gui.LayeredImage;
import com.miratra.app.gui.Sprite;
import com.miratra.app.gui.TooltipMode;
import org.jetbrains.annotations.NotNull;

public final class StatusRenderer extends AbstractLabelProvider {
	/**
	 * updatePanel mutates this shared composite and returns the same instance every time, so a
	 * returned sprite shows the most recently rendered entry.
	 */
	private final LayeredImage panel;
	private final ImageLayer statePanel;
	private final ImageLayer switchedPanel;
	private final ImageLayer externalPanel;
	private final ImageLayer conflictedPanel;

	private final ViewSettings2 settings;
	private final NodeNameProvider fileNameRenderer = new NodeNameConverter();

	public StatusRenderer(final ViewSettings2 settings, int size) {
		super("Name");

		this.settings = settings;
		setTooltipHandler(TooltipMode.CUSTOM);

		// The base image comes from the UNCHANGED icon; the state layer above it is replaced for
		// each entry in updatePanel.
		final StatusIcons icon = StatusIcons.findByKind(NodeStatus2.UNCHANGED);
		this.panel = LayeredImage.create(icon.getNormalImage(), 3 * size, 0);
		this.statePanel = this.panel.addLayer();
		this.switchedPanel = this.panel.addLayer();
		this.externalPanel = this.panel.addLayer();
		this.conflictedPanel = this.panel.addLayer();

		// Badge offsets scale with size. With size 2, the switched badge sits at (2, 12), the
		// external badge at (10, 14) and the tree-conflict badge at (16, 0).
		this.switchedPanel.setPosition(1 * size, 6 * size);
		this.switchedPanel.setImage(AppIcons.getBadgeSwitched());

		this.externalPanel.setPosition(5 * size, 7 * size);
		this.externalPanel.setImage(AppIcons.getBadgeExternal());

		this.conflictedPanel.setPosition(8 * size, 0 * size);
		this.conflictedPanel.setImage(AppIcons.getBadgeTreeConflict());
	}

	public void renderRowTooltip(@NotNull StatusEntry2 entry, int row, @NotNull ActionBuilder renderer) {
		// The whole tooltip is skipped when the view settings turn it off.
		if (!this.settings.isShowFileDirectoryToolTips()) {
			return;
		}

		if (row > this.panel.getWidth()) {
			return;
		}
		NodeStatus2 nodeState = entry.getNodeStatus();

		renderer.setBold(true);

		// The bold headline is the status title followed by comma-separated flags. isCopied adds
		// "Switched", isDeleted adds "External", and any remote change other than UNCHANGED adds
		// its name.
		renderer.append(StateDescriptions.titleOf(nodeState));

		if (entry.isCopied()) {
			renderer.append(", " + "Switched");
		}

		if (entry.isDeleted()) {
			renderer.append(", " + "External");
		}

		ContentChange2 remoteEntry = entry.getContentChange();

		if (remoteEntry != null && remoteEntry != ContentChange2.UNCHANGED) {
			renderer.append(", ");
			renderer.append(remoteEntry.getName());
		}

		renderer.setBold(false);

		TreeConflict descriptor = entry.getTreeConflict();

		// A known tree-conflict descriptor renders its own details under a headline. A
		// tree-conflict flag without a descriptor shows only a placeholder line.
		if (descriptor != null) {
			renderer.addLineBreaks(2);
			renderer.appendHeadline("Tree conflict");
			renderer.addLineBreaks(1);
			descriptor.render(renderer);
		} else if (entry.isTreeConflict()) {
			renderer.addLineBreaks(1);
			renderer.append("Tree conflict (refreshing)");
		}

		renderer.addLineBreaks(2);

		// state details
		renderer.append("State Details: ");

		// MODIFIED gets its own sentence, chosen by property and tree state. Any other status uses
		// its StateDescriptions text, so that status must be a key there.
		if (nodeState == NodeStatus2.MODIFIED) {
			if (entry.getPropertyState() == PropertyState.UNCHANGED) {
				renderer.append("File is modified in its content (compared to " +
						"its revision in the repository, i.e. to its pristine copy).");
			} else if (entry.getTreeState() == TreeState.UNCHANGED) {
				renderer.append("File is modified in its properties (compared to " +
						"its revision in the repository, i.e. to its pristine copy).");
			} else {
				renderer.append("File is modified in its content and its properties " +
						"(compared to its revision in the repository, i.e. to its pristine copy).");
			}
		} else {
			renderer.append(StateDescriptions.descriptionOf(nodeState));
		}

		if (remoteEntry != null && remoteEntry != ContentChange2.UNCHANGED) {
			renderer.append(" Remote State: ");
			renderer.append(remoteEntry.getName());
			renderer.append(".");
		}

		StatusDetails.appendDetails(entry, renderer);
	}

	public Sprite updatePanel(@NotNull StatusEntry2 entry) {
		NodeStatus2 nodeStatus = entry.getNodeStatus();

		final StatusIcons icon;

		// The same three MODIFIED cases as in the tooltip select three distinct icons; every other
		// status looks up its icon by kind.
		if (nodeStatus == NodeStatus2.MODIFIED) {
			if (entry.getPropertyState() == PropertyState.UNCHANGED) {
				icon = StatusIcons.replacedIcon;
			} else if (entry.getTreeState() == TreeState.UNCHANGED) {
				icon = StatusIcons.missingIcon;
			} else {
				icon = StatusIcons.conflictedIcon;
			}
		} else {
			icon = StatusIcons.findByKind(nodeStatus);
		}

		// The state image and all three badge visibilities are set on each call, so nothing from
		// the previous entry stays visible.
		this.statePanel.setImage(icon.getNormalImage());
		this.switchedPanel.setVisible(entry.isCopied());
		this.externalPanel.setVisible(entry.isDeleted());
		this.conflictedPanel.setVisible(entry.isTreeConflict());

		return this.panel;
	}

	protected void renderCell(@NotNull StatusEntry2 entry, @NotNull ActionBuilder renderer) {
		NodeStatus2 status = entry.getNodeStatus();
		ContentChange2 remoteStatus = entry.getContentChange();

		// Example: a local MODIFIED entry with a remote MODIFIED change takes the first branch. A
		// local UNCHANGED entry with the same remote change takes the second branch and is also
		// emphasized.
		if (shouldShowRemoteState(status, remoteStatus)) {
			// Mark files that have local and remote changes
			renderer.setMarker(Markers.REMOTE);
		} else if (remoteStatus != null && remoteStatus != ContentChange2.UNCHANGED) {
			// Mark files that have only been changed remotely
			renderer.setMarker(Markers.REMOTE_MODIFIED);

			if (remoteStatus == ContentChange2.MODIFIED) {
				// emphasize remotely modified entries
				renderer.setEmphasized(true);
			}
		}

		// Any control characters in the name are shown as '?'.
		renderer.append(stripControlChars(this.fileNameRenderer.getNodeName(entry)));
	}

	public int compareRows(@NotNull StatusEntry2 entry1, @NotNull StatusEntry2 entry2, boolean ascending) {
		return Comparators.applyDirection(
				Comparators.compare(
						this.fileNameRenderer.getNodeName(entry1),
						this.fileNameRenderer.getNodeName(entry2)),
				ascending
		);
	}

	private String stripControlChars(String value) {
		// Replace all control characters with '?'
		StringBuilder result = null;
		boolean modified = false;
		// Characters below U+0020 are replaced. The builder is created only at the first such
		// character, after the prefix is copied, so a name without them is returned as the same
		// string. For example, "a\tb" becomes "a?b".
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c < ' ') {
				if (!modified) {
					result = new StringBuilder(value.length());
					result.append(value, 0, i);
					modified = true;
				}
				result.append('?');
			} else if (modified) {
				result.append(c);
			}
		}
		if (modified) {
			value = result.toString();
		}
		return value;
	}

	private boolean shouldShowRemoteState(NodeStatus2 localStatus, ContentChange2 remoteStatus) {
		// REMOTE and UNCHANGED local states never count as local changes here, so such entries
		// fall to the remote-only marker in renderCell.
		if (localStatus == NodeStatus2.REMOTE
				|| localStatus == NodeStatus2.UNCHANGED) {
			return false;
		} else {
			return remoteStatus != null && remoteStatus != ContentChange2.UNCHANGED;
		}
	}

	@Override
	public Sprite getSprite(@NotNull Object element) {
		return updatePanel((StatusEntry2) element);
	}

	@Override
	public void drawCell(@NotNull Object element, int row, @NotNull ActionBuilder builder) {
		// drawCell fills the tooltip builder; the cell text itself comes from fillValue.
		renderRowTooltip((StatusEntry2) element, row, builder);
	}

	@Override
	protected void fillValue(@NotNull Object element, @NotNull ActionBuilder builder) {
		renderCell((StatusEntry2) element, builder);
	}

	@Override
	public int compare(@NotNull Object element1, @NotNull Object element2, boolean ascending) {
		return compareRows((StatusEntry2) element1, (StatusEntry2) element2, ascending);
	}
}
