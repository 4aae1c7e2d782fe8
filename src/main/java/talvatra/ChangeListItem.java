/*
 * Wraps one change item as a table row whose only mutable state is the selection flag. Icon,
 * status, committable flag and tooltip are fixed at construction. Path and name are read again
 * from the root item's target on every call.
 */
package talvatra;

import org.eclipse.swt.graphics.Image;

import com.miratra.common.gui.PathDisplay;

public final class ChangeListItem implements ChangeEntry {
    private final ChangeItem root;
    private final Image icon;
    private final IconKind status;
    private final boolean committable;
    private final String tooltip;
    private boolean selected;

    /**
     * @param root     a root item
     */
    public ChangeListItem(ChangeItem root, Image icon, IconKind status, boolean committable, boolean selected) {
        this.root = root;
        this.icon = icon;
        this.status = status;
        this.committable = committable;
        // The tooltip is computed once, here, so later changes to the target's location never
        // reach it. computeTooltip reads only root, which is assigned above.
        this.tooltip = computeTooltip();
        this.selected = selected;
    }

    @Override
    public RepositoryPath getPath() {
        return root.getPath().getRepositoryPath();
    }

    public String toString() {
        return getName();
    }

    public String getName() {
        return root.getPath().getName();
    }

    public Image getIcon() {
        return icon;
    }

    public IconKind getStatus() {
        return status;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Retrieves a root item
     *
     * @return item
     */
    public ChangeItem getRoot() {
        return root;
    }

    public String getTooltip() {
        return tooltip;
    }

    public boolean isCommittable() {
        return committable;
    }

    /**
     * A missing target yields a null tooltip, so callers must accept rows without one.
     */
    private String computeTooltip() {
        ChangeTarget fileItem = root.getPath();
        if (fileItem.isMissing()) {
            return null;
        }

        LocalRoot location = fileItem.getLocation();
        return PathDisplay.getDisplayPath(location);
    }
}
