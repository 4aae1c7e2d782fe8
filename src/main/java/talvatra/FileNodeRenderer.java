/*
 * Renders folder nodes in the merge tree: it picks a status icon from the folder's merge status
 * and content state, and sets the label to the folder name, or to a fixed root name for the node
 * without a parent. A single TextRenderer and its TextStyle are built once and reused, and each
 * styling call swaps in the image for the current node. The generic TreeNodeSource methods cast
 * the node to FolderNode and delegate.
 */
package talvatra;

import com.miratra.app.gui.ActionBuilder;
import com.miratra.app.gui.Sprite;
import com.miratra.app.gui.TextRenderer;
import com.miratra.app.gui.TextStyle;
import org.jetbrains.annotations.Nullable;

public final class FileNodeRenderer implements TreeNodeSource {
    private final TextRenderer renderer;
    private final TextStyle textStyle;
    private final String rootName;

    public FileNodeRenderer(String rootName) {
        this.rootName = rootName;

        // The renderer starts out with the normal status image; styleFor replaces it per node.
        StatusIcon statusIcon = StatusIcon.forState(ChangeType.NORMAL);

        renderer = TextRenderer.forIcon(statusIcon.getImage(true));
        textStyle = renderer.getTextStyle();
    }

    /**
     * A null node is drawn with the normal icon.
     */
    public Sprite styleFor(@Nullable FolderNode node, RenderContext context) {
        StatusIcon icon;

        if (node != null) {
            MergeItemStatus state = node.getStatus();
            if (state == MergeItemStatus.ADDED) {
                icon = StatusIcon.ADDED;
            } else if (state == MergeItemStatus.REMOVED) {
                icon = StatusIcon.REMOVED;
            } else if (state == MergeItemStatus.SKIPPED) {
                icon = StatusIcon.OBSTRUCTED;
            } else if (state == MergeItemStatus.MODIFIED) {
                ContentState2 contentState = node.getContentState();
                if (contentState == ContentState2.MODIFIED) {
                    icon = StatusIcon.MODIFIED;
                } else if (contentState == ContentState2.CONFLICTING) {
                    // Conflicting content gets the same icon as modified content, so folders do
                    // not show conflicts separately.
                    icon = StatusIcon.MODIFIED;
                } else {
                    Log2.assertTrue(contentState == null || contentState == ContentState2.UNCHANGED);
                    icon = StatusIcon.NORMAL;
                }
            } else {
                Log2.assertTrue(state == null || state == MergeItemStatus.UNCHANGED);
                icon = StatusIcon.NORMAL;
            }
        } else {
            icon = StatusIcon.NORMAL;
        }

        // This changes the shared text style and returns the same renderer every time, so the
        // returned sprite shows the image for the most recently styled node.
        textStyle.setImage(icon.getImage(context.isDownEnabled()));
        return renderer;
    }

  public void applyText(FolderNode node, RenderContext context, ActionBuilder builder) {
		String text;
		// Only the root has no parent, so it is labelled with the name given to the constructor
		// instead of its path name.
		if (node.getParent2() != null) {
			text = node.getName();
		} else {
			text = rootName;
		}

		builder.setText(text);
	}

	/**
	 * Leaves the builder untouched, so updateNode sets no text.
	 */
	public void applyEmptyText(FolderNode node, ActionBuilder builder) {
		// nothing to do
	}

    @Override
    public void updateNode(Object node, ActionBuilder builder)
    {
        applyEmptyText((FolderNode) node, builder);
    }

    @Override
    public void setNodeData(Object node, RenderContext context, ActionBuilder builder)
    {
        applyText((FolderNode) node, context, builder);
    }

    @Override
    public Sprite getNodeData(Object node, RenderContext context)
    {
        return styleFor((FolderNode) node, context);
    }
}
