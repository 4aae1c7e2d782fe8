/*
 * Supplies the icons and styled labels for a project tree. A project node gets the project icon,
 * with a lock badge shown through a shared composer when the project is in the marked set. Folders
 * and groups get the group icon. Labels show a project's name with its root path, a folder's name,
 * or fixed text for the group area, and a placeholder when a node has no value. render and
 * getSprite cast tree nodes to ObjectNode2 and delegate to writeLabel and getIcon.
 */
package talvatra;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.swt.graphics.Image;

import com.miratra.app.gui.ActionBuilder;
import com.miratra.app.gui.ImageSprite;
import com.miratra.app.gui.Sprite;
import com.miratra.app.gui.SpriteComposer;

public final class ProjectTreeLabelProvider extends AbstractNodeFilterBase {
	/**
	 * Replaced as a whole by setMarked and read by isMarked.
	 */
	private final Set markedProjects = new HashSet();
	private final Sprite plainIcon;
	private final ImageSprite markedIcon;
	private final SpriteComposer iconComposer;

	public ProjectTreeLabelProvider(int scale) {
		Image projectGroupImage = AppIcons.getProjectGroup();
		Image projectImage = AppIcons.getProject();
		Image lockImage = AppIcons.getBadgeWcLocked();

		plainIcon = ImageSprite.wrap(projectGroupImage);
		markedIcon = ImageSprite.wrap(projectImage);
		iconComposer = markedIcon.createComposer();
		iconComposer.setOverlay(lockImage);
		// The badge offset grows with scale: scale 2 gives an offset of 8 by 10.
		iconComposer.setOffset(4 * scale, 5 * scale);
	}

	public Sprite getIcon(ObjectNode2 node, RenderContext context) {
		if (node == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (context == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		ProjectNode projectNode = (ProjectNode) node.getValue();
		if (projectNode == null) {
			return null;
		}
		ProjectEntry projectEntry = projectNode.asProject();
		if (projectEntry != null) {
			// One composer serves every project node, so its badge state is whatever the most
			// recent project icon request set.
			iconComposer.setActive(this.isMarked(projectEntry.getProject()));
			return markedIcon;
		}
		// Nodes that are neither project, folder nor group get no icon.
		if (projectNode.asFolder() == null && projectNode.asGroup() == null) {
			return null;
		}
		return plainIcon;
	}

	public void writeLabel(ObjectNode2 node, RenderContext context, ActionBuilder builder) {
		if (node == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (context == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		if (builder == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
		}
		ProjectNode projectNode = (ProjectNode) node.getValue();
		if (projectNode == null) {
			// A node without a value shows a placeholder in the plain style.
			builder.append("< placeholder >", TextStyles.PLAIN);
			return;
		}
		ProjectEntry projectEntry = projectNode.asProject();
		if (projectEntry != null) {
			builder.append(projectEntry.getName());
			builder.append(" ");
			// The name uses the default style, and the root path in parentheses is added in the
			// plain style.
			builder.append("(" + projectEntry.getProject().getRootPath() + ")", TextStyles.PLAIN);
			return;
		}
		ProjectFolder folder = projectNode.asFolder();
		if (folder != null) {
			builder.append(folder.getName());
			return;
		}
		if (projectNode.asGroup() != null) {
			// A group node shows only this fixed text; a node of any other kind gets no label
			// text.
			builder.append("Sorted project area, new projects are inserted here", TextStyles.PLAIN);
		}
	}

	protected boolean isMarked(Project project) {
		if (project == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
		}
		return markedProjects.contains(project);
	}

	public void setMarked(Collection collection) {
		// The new collection replaces the old marks instead of adding to them.
		markedProjects.clear();
		markedProjects.addAll(collection);
	}

	@Override
	public void render(TreeNode2 node, RenderContext context, ActionBuilder builder) {
		if (node == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
		}
		if (context == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "1" }));
		}
		if (builder == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "2" }));
		}
		writeLabel((ObjectNode2) node, context, builder);
	}

	@Override
	public Sprite getSprite(TreeNode2 node, RenderContext context) {
		if (node == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
		}
		if (context == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "1" }));
		}
		return getIcon((ObjectNode2) node, context);
	}
}
