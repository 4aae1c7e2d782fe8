/*
 * Maps each kind of change item to a table icon and to an IconKind. iconFor and kindFor test item
 * types in the same order and throw BugException for any other type; committable items branch
 * further on their ChangeKind and uncommittable items on their NodeStatus2. Most icon helpers
 * choose between a StatusIcon image for directories and a StatusIcons image for files, and every
 * image passes through withCompanyIcon, which calls SwtThreads.preload() and returns it unchanged.
 */
package talvatra;

import org.eclipse.swt.graphics.Image;

import com.miratra.app.gui.SwtThreads;

final class NodeIconResolver {
    /**
     * The constructor calls SwtThreads.preload() once up front, as withCompanyIcon also does for
     * each icon.
     */
    public NodeIconResolver() {
        SwtThreads.preload();
    }

    /**
     * Types are tested in a fixed order and the first match wins, so if one item class extends
     * another, the earlier check decides.
     */
    public Image iconFor(ChangeItem result) {
        if (result instanceof EmptyParentItem) {
            return defaultIcon();
        }
        if (result instanceof MissingItem) {
            final MissingItem missing = (MissingItem) result;
            return folderIcon(missing.getPath().isDirectory());
        }
        if (result instanceof UnversionedItem) {
            final UnversionedItem unversioned = (UnversionedItem) result;
            return deletedIcon(unversioned.getPath().isDirectory());
        }
        // SmartMoveItem and MovedItem share modifiedIcon, so a moved directory gets
        // StatusIcon.MOVED and a moved file StatusIcons.obstructedIcon in both cases.
        if (result instanceof SmartMoveItem) {
            final SmartMoveItem smartMove = (SmartMoveItem) result;
            return modifiedIcon(smartMove.getPath().isDirectory());
        }
        if (result instanceof CaseChangedItem) {
            final CaseChangedItem caseChanged = (CaseChangedItem) result;
            // CaseChangedItem goes to readOnlyIcon, which asserts that the path is not a
            // directory.
            return readOnlyIcon(caseChanged.getPath().isDirectory());
        }
        if (result instanceof CommittableItem) {
            final CommittableItem committable = (CommittableItem) result;
            return fileIcon(committable);
        }
        if (result instanceof MovedItem) {
            final MovedItem moved = (MovedItem) result;
            return modifiedIcon(moved.getPath().isDirectory());
        }
        if (result instanceof UncommittableItem) {
            final UncommittableItem uncommittable = (UncommittableItem) result;
            return propertyIcon(uncommittable);
        }
        // A null item also ends here, since instanceof is false for null, and throws BugException.
        throw new BugException();
    }

    /**
     * Uses the same type order as iconFor; EmptyParentItem and MissingItem share IconKind.EMPTY,
     * and SmartMoveItem and MovedItem share IconKind.MOVED.
     */
    public IconKind kindFor(ChangeItem result) {
        if (result instanceof EmptyParentItem) {
            return IconKind.EMPTY;
        }
        if (result instanceof MissingItem) {
            return IconKind.EMPTY;
        }
        if (result instanceof UnversionedItem) {
            return IconKind.ADDED;
        }
        if (result instanceof SmartMoveItem) {
            return IconKind.MOVED;
        }
        if (result instanceof CaseChangedItem) {
            return IconKind.MODIFIED;
        }
        if (result instanceof CommittableItem) {
            final CommittableItem committable = (CommittableItem) result;
            return fileKind(committable);
        }
        if (result instanceof MovedItem) {
            return IconKind.MOVED;
        }
        if (result instanceof UncommittableItem) {
            return IconKind.UNCOMMITTABLE;
        }
        throw new BugException();
    }

    private Image defaultIcon() {
        return withCompanyIcon(StatusIcon.NORMAL.getImage(false));
    }

    private Image coloredIcon(boolean folder) {
        // The directory flag picks the image: true selects the StatusIcon enum image through
        // getImage(false), false the StatusIcons file image.
        final Image icon = folder ? StatusIcon.COPIED.getImage(false) : StatusIcons.readOnlyIcon.getNormalImage();
        return withCompanyIcon(icon);
    }

    private Image modifiedIcon(boolean folder) {
        final Image icon = folder ? StatusIcon.MOVED.getImage(false) : StatusIcons.obstructedIcon.getNormalImage();
        return withCompanyIcon(icon);
    }

    private Image addedIcon(boolean folder) {
        final Image icon = folder ? StatusIcon.ADDED.getImage(false) : StatusIcons.externalIcon.getNormalImage();
        return withCompanyIcon(icon);
    }

    private Image deletedIcon(boolean folder) {
        final Image icon = folder ? StatusIcon.UNVERSIONED.getImage(false) : StatusIcons.addedIcon.getNormalImage();
        return withCompanyIcon(icon);
    }

    private Image conflictIcon(boolean folder) {
        final Image icon = folder ? StatusIcon.REMOVED.getImage(false) : StatusIcons.ignoredIcon.getNormalImage();
        return withCompanyIcon(icon);
    }

    private Image folderIcon(boolean folder) {
        final Image icon = folder ? StatusIcon.MISSING.getImage(false) : StatusIcons.modifiedIcon.getNormalImage();
        return withCompanyIcon(icon);
    }

    private Image lockedIcon(boolean folder) {
        final Image icon = folder ? StatusIcon.REPLACED.getImage(false) : StatusIcons.lockedIcon.getNormalImage();
        return withCompanyIcon(icon);
    }

    /**
     * unversionedIcon, ignoredIcon and externalIcon all use StatusIcon.MODIFIED for directories
     * and differ only in the file image.
     */
    private Image unversionedIcon(boolean folder) {
        final Image icon = folder ? StatusIcon.MODIFIED.getImage(false) : StatusIcons.replacedIcon.getNormalImage();
        return withCompanyIcon(icon);
    }

    private Image ignoredIcon(boolean folder) {
        final Image icon = folder ? StatusIcon.MODIFIED.getImage(false) : StatusIcons.conflictedIcon.getNormalImage();
        return withCompanyIcon(icon);
    }

    private Image externalIcon(boolean folder) {
        final Image icon = folder ? StatusIcon.MODIFIED.getImage(false) : StatusIcons.missingIcon.getNormalImage();
        return withCompanyIcon(icon);
    }

    private Image readOnlyIcon(boolean folder) {
        // After the assertion the flag does not affect the result; the switched file image is
        // returned.
        Log2.assertTrue(!folder);

        final Image icon = StatusIcons.switchedIcon.getNormalImage();
        return withCompanyIcon(icon);
    }

    private Image missingIcon(boolean folder) {
        final Image icon = folder ? StatusIcon.CONFLICT.getImage(false) : StatusIcons.defaultIcon.getNormalImage();
        return withCompanyIcon(icon);
    }

    private Image replacedIcon(boolean folder) {
        final Image icon = folder ? StatusIcon.OBSTRUCTED.getImage(false) : StatusIcons.treeConflictIcon.getNormalImage();
        return withCompanyIcon(icon);
    }

    private Image mergedIcon(boolean folder) {
        Log2.assertTrue(!folder);

        final Image icon = StatusIcons.mergedIcon.getNormalImage();
        return withCompanyIcon(icon);
    }

    private Image obstructedIcon(boolean folder) {
        Log2.assertTrue(!folder);

        final Image icon = StatusIcons.updatedIcon.getNormalImage();
        return withCompanyIcon(icon);
    }

    /**
     * Example: a committable directory with kind MODIFIED_CONTENT goes to unversionedIcon(true)
     * and gets StatusIcon.MODIFIED, while the same kind on a file gets StatusIcons.replacedIcon;
     * any ChangeKind not listed throws BugException.
     */
    private Image fileIcon(CommittableItem item) {
        final boolean folder = item.getPath().isDirectory();
        final ChangeKind kind = item.getKind();

        if (kind == ChangeKind.ADDED) {
            return addedIcon(folder);
        }
        if (kind == ChangeKind.COPIED) {
            return coloredIcon(folder);
        }
        if (kind == ChangeKind.REMOVED) {
            return conflictIcon(folder);
        }
        if (kind == ChangeKind.REPLACED) {
            return lockedIcon(folder);
        }
        if (kind == ChangeKind.MODIFIED_CONTENT) {
            return unversionedIcon(folder);
        }
        if (kind == ChangeKind.MODIFIED_CONTENT_PROPERTIES) {
            return ignoredIcon(folder);
        }
        if (kind == ChangeKind.MODIFIED_PROPERTIES) {
            return externalIcon(folder);
        }
        throw new BugException();
    }

    /**
     * Unlike fileIcon, the three modified kinds collapse into IconKind.MODIFIED and REMOVED maps
     * to IconKind.EMPTY; unlisted kinds throw BugException.
     */
    private IconKind fileKind(CommittableItem item) {
        final ChangeKind kind = item.getKind();
        if (kind == ChangeKind.ADDED) {
            return IconKind.ADDED;
        }
        if (kind == ChangeKind.COPIED) {
            return IconKind.COPIED;
        }
        if (kind == ChangeKind.REMOVED) {
            return IconKind.EMPTY;
        }
        if (kind == ChangeKind.REPLACED) {
            return IconKind.REPLACED;
        }
        if (kind == ChangeKind.MODIFIED_CONTENT ||
            kind == ChangeKind.MODIFIED_PROPERTIES ||
            kind == ChangeKind.MODIFIED_CONTENT_PROPERTIES) {
            return IconKind.MODIFIED;
        }
        throw new BugException();
    }

    /**
     * Only CONFLICTED, OBSTRUCTED, INACCESSIBLE and PHANTOM are handled; INACCESSIBLE and PHANTOM
     * go to helpers that assert the item is not a directory, and any other state throws
     * BugException.
     */
    private Image propertyIcon(UncommittableItem item) {
        final boolean folder = item.getPath().isDirectory();
        final NodeStatus2 state = item.getState();
        if (state == NodeStatus2.CONFLICTED) {
            return missingIcon(folder);
        }
        if (state == NodeStatus2.OBSTRUCTED) {
            return replacedIcon(folder);
        }
        if (state == NodeStatus2.INACCESSIBLE) {
            return mergedIcon(folder);
        }
        if (state == NodeStatus2.PHANTOM) {
            return obstructedIcon(folder);
        }
        throw new BugException();
    }

    /**
     * Calls SwtThreads.preload() before handing back the same image object it received.
     */
    private Image withCompanyIcon(Image image) {
        SwtThreads.preload();
        return image;
    }
}
