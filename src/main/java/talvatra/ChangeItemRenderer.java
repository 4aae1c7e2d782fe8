/*
 * Draws and describes directory nodes of a working-copy tree. createFigure fills one shared
 * LayeredSprite: a base status image, locked, switched and refreshing badges, and a child-change
 * icon picked from a 3x3 grid by local and remote child state. The text methods write into an
 * ActionBuilder: a path with a depth/branch/revision suffix, or a long description followed by
 * inherited properties. The three TreeNodeSource overrides at the end cast the node to FileNode2
 * and forward to these methods. The sprite and its layers are built once per renderer and changed
 * in place, so a returned sprite shows only the most recent node drawn.
 */
package talvatra;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import com.miratra.app.gui.ActionBuilder;
import com.miratra.app.gui.ImageFactory;
import com.miratra.common.gui.LabelWriter;
import com.miratra.app.gui.SpriteLayer;
import com.miratra.app.gui.LayeredSprite;
import com.miratra.app.gui.Sprite;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ChangeItemRenderer implements TreeNodeSource {
	private static final ImageFactory imageSource = AppIcons.getDirectoryChanges();
	/**
	 * Indexed as icons[local][remote], each index from getStateIndex (0, 1 or 2). Image (r, c) of
	 * the factory lands in row r, column c, and all nine are created once when the class loads.
	 */
	private static final Image[][] icons = new Image[][]{
		new Image[]{imageSource.createImage(0, 0), imageSource.createImage(0, 1), imageSource.createImage(0, 2)},
		new Image[]{imageSource.createImage(1, 0), imageSource.createImage(1, 1), imageSource.createImage(1, 2)},
		new Image[]{imageSource.createImage(2, 0), imageSource.createImage(2, 1), imageSource.createImage(2, 2)}};

	/**
	 * The grid cell for local index 0 and remote index 2.
	 */
	public static Image getDefaultIcon() {
		return icons[0][2];
	}

	/**
	 * Writes nothing when the entry has no inherited-property map. Otherwise it writes, for each
	 * URL in SvnUrlComparator order, a bold heading two lines down and then one "name: text" line
	 * per property.
	 */
	public static void addInheritedProperties(AbstractEntry object, ActionBuilder renderer) {
		ItemPropsMap map = object.getInheritedProperties();
		if (map == null) return;

		// Sorting a copy leaves the map's own key collection untouched.
		List sortedKeys = CollectionUtils.sortedCopy(map.getKeys(), SvnUrlComparator.INSTANCE);
		for (Iterator k = sortedKeys.iterator(); k.hasNext();) {
			RepoUrl url = (RepoUrl)k.next();

			renderer.setBold(true);
			renderer.newLines(2);
			renderer.append("Inherited properties from " + url.toDisplayString());
			renderer.setBold(false);

			List props = map.getPropsFor(url).getProperties();
			for (Iterator j = props.iterator(); j.hasNext();) {
				PropertyEntry prop = (PropertyEntry)j.next();

				PropertyEntry2 prop2 = PropertyEntry2.fromDirEntry(prop);
				renderer.newLines(1);
				// CRLF is replaced before lone CR so that each pair becomes one newline: "a\r\nb"
				// gives "a\nb", whereas the reverse order would give "a\n\nb".
				renderer.append((prop2.getName() + ": " + StringUtils.normalizeText(prop2.getText())).replace("\r\n", "\n").replace("\r", "\n"));
			}
		}
	}

	private final DropTargetModel options;
	private final SourceProvider context;
	private final PathMatcher repository;
	/**
	 * Passed to createFigure as directoryMode by createComponent.
	 */
	private final boolean compact;

	private final LayeredSprite layout;
	private final SpriteLayer nameLabel;
	private final SpriteLayer lockedLabel;
	private final SpriteLayer switchedLabel;
	private final SpriteLayer refreshingLabel;
	private final SpriteLayer stateIcon;

	/**
	 * Every badge offset is multiplied by dpiFactor; with a factor of 2 the switched badge sits at
	 * (2, 20) and the state icon at (30, 0).
	 */
	public ChangeItemRenderer(DropTargetModel options, SourceProvider context, 
                             @NotNull PathMatcher repository, boolean compact, int dpiFactor) {
		this.options = options;
		this.context = context;
		this.repository = repository;

		this.compact = compact;

		layout = LayeredSprite.create(StatusIcon.forState(ChangeType.NORMAL).getImage(false), 6 * dpiFactor, 0);
		nameLabel = layout.addLayer();

		lockedLabel = layout.addLayer();
		lockedLabel.setPosition(1 * dpiFactor, 4 * dpiFactor);
		lockedLabel.setImage(AppIcons.getBadgeWcLocked());
		
		switchedLabel = layout.addLayer();
		switchedLabel.setPosition(1 * dpiFactor, 10 * dpiFactor);
		switchedLabel.setImage(AppIcons.getBadgeSwitched());
		
		refreshingLabel = layout.addLayer();
		// This layer shows the tree-conflict badge, but createFigure makes it visible from
		// isRefreshing.
		refreshingLabel.setPosition(12 * dpiFactor, 0 * dpiFactor);
		refreshingLabel.setImage(AppIcons.getBadgeTreeConflict());

		stateIcon = layout.addLayer();
		stateIcon.setPosition(15 * dpiFactor, 0 * dpiFactor);
	}

	public Sprite createComponent(FileNode2 object, RenderContext index) {
		// The context's isDownEnabled flag becomes the selected argument of createFigure, which
		// picks the selected variant of the status image.
		boolean expanded = index.isDownEnabled();
		return createFigure(object, expanded, compact);
	}

	public void renderWithRevision(FileNode2 object, RenderContext index, ActionBuilder renderer) {
		renderer.append(getItemPath(object));
		renderer.append(RevisionFormat.SEPARATOR);
		// getRevisionSuffix may return null when there is nothing to add.
		renderer.append(getRevisionSuffix(object));
	}

	public void renderItem(FileNode2 node, ActionBuilder renderer) {
		renderDetails(node, (String)null, renderer);
	}

	/**
	 * Writes nothing at all when the node has no change type. Versioned nodes get a bold title
	 * with flags, conflict and child-change lines, labelled details and state sentences. Other
	 * nodes get an "Unscanned" notice with their full path. Both cases end with the inherited
	 * properties.
	 */
	public void renderDetails(@NotNull FileNode2 target, @Nullable String baseFile, @NotNull ActionBuilder renderer) {
		ChangeType type = target.changeType();
		if (type == null) return;

		LocalRoot root = target.localRoot();
		if (target.isVersioned()) {
			renderer.setBold(true);
			renderer.append(DirectoryStatusText.getTitle(type));
			if (root.isRoot()) {
				renderer.append(", Root");
			} else if (target.isExternal()) {
				renderer.append(", External");
			}
			if (target.isSwitched()) {
				renderer.append(", Switched");
			}
			if (target.isLocked()) {
				renderer.append(", Working Copy locked");
			}
			// Obstructed takes precedence, so an obstructed node is never also reported as
			// remotely changed.
			if (target.remoteStatus() == ContentChange2.OBSTRUCTED) {
				renderer.append(", Remotely Obstructed");
			} else if (ContentChange2.isChanged(target.remoteStatus())) {
				renderer.append(", Remotely Changed");
			}
			renderer.setBold(false);
			
			renderer.newLines(1);
         TreeConflict conflict = target.treeConflict();
			if (conflict != null) {
				renderer.newLines(1);
				renderer.append("Tree conflict:");
				renderer.setBold(true);
				renderer.append(conflict.getDescription());
				renderer.setBold(false);
			} else if (target.isRefreshing()) {
				renderer.newLines(1);
				renderer.append("Tree conflict (refreshing)");
			}

			ChildState localChange = getModificationState(target);
			ChildState remoteChange = target.remoteChildState();
			// Example: local SOME and remote NONE give "Local modified children."; if both are
			// non-NONE the text is "Local and Remote modified children."
			if (localChange != ChildState.NONE || remoteChange != ChildState.NONE) {
				renderer.newLines(1);
				if (localChange != ChildState.NONE) {
					if (remoteChange != ChildState.NONE) {
						renderer.setBold(true);
						renderer.append("Local");
						renderer.setBold(false);
						renderer.append(" and ");
						renderer.setBold(true);
						renderer.append("Remote");
						renderer.setBold(false);
					} else {
						renderer.setBold(true);
						renderer.append("Local");
						renderer.setBold(false);
					}
				} else {
					renderer.setBold(true);
					renderer.append("Remote");
					renderer.setBold(false);
				}
				renderer.append(" modified children.");
			}

			// A non-root node with a base file shows the root's display path as Relative Path.
			// Otherwise baseFile itself is shown as Path, and addDetail drops it when null, so
			// renderItem prints no path line for versioned nodes.
			if (!root.isRoot() && baseFile != null) {
				addDetail("Relative Path", root.getDisplayPath(), renderer);
			} else {
				addDetail("Path", baseFile, renderer);
			}
			RepoUrl url = target.url();
			addDetail("URL", url != null ? url.toDisplayString() : null, renderer);
			addDetail(ColumnLabels.revision(), target.revision(), renderer);
			// The copy source line reads "path (revision text)" and appears only when a copy-from
			// path exists.
			addDetail(
				ColumnLabels.copyFrom(),
				target.copyFromPath() != null ? target.copyFromPath() + " (" + target.copyFromRevisionText() + ")" : null,
				renderer);
			addDetail(ColumnLabels.lastRev(), target.lastRevisionText(), renderer);
			addDetail(ColumnLabels.lastChanged(), target.lastChangedDate(), renderer);
			addDetail(ColumnLabels.lastAuthor(), target.lastAuthorName(), renderer);
			addDetail("Depth", target.depth() != null ? DepthFormatter.format(target.depth()) : null, renderer);
			
			// Shown only when the context, its selection, the change-set store and a matching set
			// all exist.
			ChangeSet changeSet = findChangeSet(context, target);
			if (changeSet != null) {
				addDetail("Contained in Change Set", StringUtils.firstLine(changeSet.getSummary()), renderer);
			}
			
			// Two line breaks leave a blank line before the state details.
			renderer.newLines(1);
			renderer.newLines(1);
			StringBuilder buffer = new StringBuilder();
			buffer.append("State Details: ");
			buffer.append(DirectoryStatusText.getDescription(type));
			if (target.isSwitched()) {
				buffer.append(" The directory has been switched (relative to its parent).");
			}
			if (target.isLocked()) {
				buffer.append(" The directory is locked, please perform a Cleanup.");
			}
			renderer.append(buffer.toString());
		} else {
			renderer.setBold(true);
			renderer.append("Unscanned");
			renderer.setBold(false);
			renderer.newLines(1);
			renderer.append("The directory has not been scanned yet.");
			renderer.newLines(1);
			renderer.append("Expand the directory to scan it.");
			addDetail("Full Path", root.getDisplayPath(), renderer);
		}

		addInheritedProperties(target, renderer);
	}

   public String getItemPath(FileNode2 target) {
      if (target.localRoot().isRoot()) {
         return target.localRoot().toFile().getAbsolutePath();
      } else {
         return target.relativePath();
		}
	}

	/**
	 * Returns null for a null, IGNORED or NESTED_ROOT type, and also when no part was collected.
	 * Otherwise the parts are joined by ", " in the order depth, branch, revision. Example: an
	 * external at revision 120 with last-changed 120 and infinite depth on no branch gives " (120,
	 * fixed)"; with last-changed 130 it gives " (120, updates to 130)".
	 */
	@Nullable
	public String getRevisionSuffix(FileNode2 target) {
		ChangeType type = target.changeType();
		if (type != null && type != ChangeType.IGNORED && type != ChangeType.NESTED_ROOT) {
			StringBuilder buffer = new StringBuilder();
			Long revision = target.revision();
			Long lastChanged = target.lastChangedRevision();

			appendDepth(target, buffer);
			appendBranch(target, buffer);
			if (target.isExternal()) {
				// For externals, a missing or -1 last-changed revision suppresses all revision
				// text.
				if (lastChanged != null && lastChanged.longValue() != -1) {
					if (revision != null) {
						appendPart(String.valueOf(revision), buffer);
					}
					if (Objects.equals(target.lastChangedRevision(), revision)) {
						appendPart("fixed", buffer);
					} else {
						appendPart("updates to " + lastChanged.longValue(), buffer);
					}
				}
			} else if (target.revision() != null && target.isDeleted()) {
				appendPart(String.valueOf(revision), buffer);
			}

			if (buffer.length() == 0) {
				return null;
			}
			return " (" + buffer.toString() + ")";
		}

		return null;
	}

	public Sprite createFigure(FileNode2 target, boolean selected, boolean directoryMode) {
		// The layers belong to the shared sprite, so every call clears the state image and both
		// branches set the visibility of each badge, so that no state carries over from the
		// previous node.
		stateIcon.setImage((Image)null);

		// A node counts as scanned if either its node info or the node itself is versioned.
		boolean scanned = target.nodeInfo().isVersioned() || target.isVersioned();
		if (scanned) {
			// In directory mode a node that belongs to a change set is drawn with the UNSCANNED
			// icon in place of its change-type icon.
			StatusIcon statusIcon = directoryMode && findChangeSet(context, target) != null
				? StatusIcon.UNSCANNED
				: StatusIcon.forState(target.changeType());
			// The overlay variant marks working-copy roots, externals and nested roots.
			boolean overlay = target.localRoot().isRoot() || target.isExternal()
				|| (target.changeType() == ChangeType.NESTED_ROOT);
			nameLabel.setImage(statusIcon.getImage(selected, overlay));

			switchedLabel.setVisible(target.isSwitched());
			lockedLabel.setVisible(target.isLocked());
			refreshingLabel.setVisible(target.isRefreshing());

			ChildState localChange = getModificationState(target);
			// Example: local SOME and remote ALL select icons[1][2].
			stateIcon.setImage(icons[getStateIndex(localChange)][getStateIndex(target.remoteChildState())]);
			stateIcon.setVisible(true);
		} else {
			nameLabel.setImage(StatusIcon.UNSCANNED.getImage(selected));

			switchedLabel.setVisible(false);
			lockedLabel.setVisible(false);
			refreshingLabel.setVisible(false);
			stateIcon.setVisible(false);
		}

		return layout;
	}

	/**
	 * These overrides cast to FileNode2, so any other object type fails with ClassCastException.
	 */
	@Override
	public void updateNode(Object object, ActionBuilder renderer) {
		renderItem((FileNode2)object, renderer);
	}

	@Override
	public Sprite getNodeData(Object object, RenderContext index) {
		return createComponent((FileNode2)object, index);
	}

	@Override
	public void setNodeData(Object object, RenderContext index, ActionBuilder renderer) {
		renderWithRevision((FileNode2)object, index, renderer);
	}

	/**
	 * Null values produce no output at all, not even the label. Otherwise the value's toString is
	 * written after a new line and the label, so a Long revision 42 appears as "42".
	 */
	private void addDetail(String label, Object value, ActionBuilder renderer) {
		if (value == null) {
			return;
		}

		renderer.newLines(1);
		LabelWriter.writeLabel(label, renderer);
		renderer.append(value.toString());
	}

	/**
	 * Infinite or unknown depth adds nothing to the suffix.
	 */
	private void appendDepth(FileNode2 object, StringBuilder builder) {
		Depth3 depth = object.depth();
		if (depth == null || depth == Depth3.INFINITY) {
			return;
		}

		appendPart(DepthFormatter.format(depth), builder);
	}

	/**
	 * Applies only to locally affected or switched nodes. Each lookup step (URL, layout, branch
	 * matcher, location) ends the method silently when it yields null.
	 */
	private void appendBranch(FileNode2 object, StringBuilder builder) {
		if (!NodeUtil.isLocallyAffected(object) && !object.isSwitched()) {
			return;
		}

		RepoUrl url = object.url();
		if (url == null) {
			return;
		}
		
		TagBranchLayout trunkMatcher = repository.findLayout(url, true);
		if (trunkMatcher == null) {
			return;
		}
		BranchLayout branchMatcher = trunkMatcher.getMatcher();
		if (branchMatcher == null) {
			return;
		}
		BranchLocation location = branchMatcher.locate(url);
		if (location == null) {
			return;
		}

		String branchName = location.getBranchName();
		// A location without a branch name is asserted to be trunk and labelled "trunk".
		if (branchName == null) {
			Log2.assertTrue(location.getKind() == BranchKind.TRUNK);
			branchName = "trunk";
		}
		appendPart(branchName, builder);
	}

	/**
	 * NONE when no filter options are given. Otherwise localChildState is used when the filter is
	 * active and unfilteredChildState when it is not.
	 */
	private ChildState getModificationState(FileNode2 object) {
		if (options == null) {
			return ChildState.NONE;
		}

		if (options.isFilterActive()) {
			return object.localChildState();
		} else {
			return object.unfilteredChildState();
		}
	}

	/**
	 * The separator goes only between parts: "a" then "b" yields "a, b".
	 */
	private static void appendPart(String text, StringBuilder builder) {
		if (builder.length() > 0) {
			builder.append(", ");
		}
		builder.append(text);
	}

	/**
	 * Used for both local and remote states: ALL maps to 2, SOME to 1, and anything else,
	 * including NONE and null, to 0.
	 */
	private static int getStateIndex(ChildState remote) {
		if (remote == ChildState.ALL) {
			return 2;
		} else if (remote == ChildState.SOME) {
			return 1;
		}

		return 0;
	}

	@Nullable
	private static ChangeSet findChangeSet(SourceProvider source, FileNode2 object) {
		if (source == null) {
			return null;
		}

		ProjectState model = source.getSelection();
		if (model == null) {
			return null;
		}
		ChangeSetStore model2 = model.getChangeSetStore();
		if (model2 == null) {
			return null;
		}

		return model2.findFor(object.localRoot());
	}
}
