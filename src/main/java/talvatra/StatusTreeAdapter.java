/*
 * Supplies the icon and label for each directory in the compare tree. getIcon maps the node's
 * ChangeStatus to one of four StatusIcon images and writes it into one shared sprite, so each call
 * returns the same IconSprite with its image replaced. fillLabel shows the right-hand URL for the
 * root and the plain name elsewhere, and fillDetails adds nothing.
 */
package talvatra;

import com.miratra.app.gui.ActionBuilder;
import com.miratra.app.gui.IconSlot;
import com.miratra.app.gui.IconSprite;
import com.miratra.app.gui.Sprite;

final class StatusTreeAdapter implements TableContext<DirNode>
{
    private final PathFormatter statusSource;
    private final IconSprite iconSet;
    private final IconSlot iconTarget;

    public StatusTreeAdapter(final PathFormatter statusSource)
    {
        this.statusSource = statusSource;
        // The sprite starts with the NORMAL image and is reused for every node; only its slot's
        // image changes.
        this.iconSet = IconSprite.create(StatusIcon.NORMAL.getImage(false));
        this.iconTarget = iconSet.getIconSlot();
    }

    @Override
    public Sprite getIcon(final DirNode node, final RenderContext info)
    {
        final ComparisonNode n = (ComparisonNode) node.getData();

        final StatusIcon icon;
        final ChangeStatus state = n.getState();
        if (state == ChangeStatus.added)
        {
            icon = StatusIcon.ADDED;
        }
        else if (state == ChangeStatus.removed)
        {
            icon = StatusIcon.REMOVED;
        }
        else if ((state == ChangeStatus.modified) || (state == ChangeStatus.modifiedWithLabel) || (state == ChangeStatus.modifiedWithAltLabel))
        {
            icon = StatusIcon.MODIFIED;
        }
        else
        {
            // Any remaining status is asserted to be unchanged and shown with the NORMAL icon.
            Log2.assertTrue(state == ChangeStatus.unchanged);
            icon = StatusIcon.NORMAL;
        }
        // info.isDownEnabled() chooses which image variant of the icon is used.
        iconTarget.setImage(icon.getImage(info.isDownEnabled()));

        return iconSet;
    }

    @Override
    public void fillDetails(final DirNode node, final ActionBuilder builder)
    {
    }

    @Override
    public void fillLabel(final DirNode node, final RenderContext info, final ActionBuilder builder)
    {
        final String tooltip;
        // The root is labelled with the right side's URL as formatted by statusSource; every other
        // node shows its name.
        if (node.getPath().isRoot())
        {
            final RepoUrl path =
                    ((ComparisonNode) node.getData()).getRightSide().getUrl();
            tooltip = statusSource.format(path);
        }
        else
        {
            tooltip = node.getName();
        }

        builder.setText(tooltip);
    }

}
