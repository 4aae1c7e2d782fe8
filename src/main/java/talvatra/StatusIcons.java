/*
 * Holds sets of four image variants for status icons, each loaded from the shared file-image
 * factory by IconIndex index, and maps node statuses to their icon sets. Every instance is made in
 * the static block. Those given a non-null status register themselves in iconsByKind, which
 * findByKind reads, and instances without a field can be reached only that way.
 */
package talvatra;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Image;

public final class StatusIcons
{
    /**
     * These two fields are declared before the static block, so they are initialised first. Moved
     * below it, the constructor would run against a null factory and map.
     */
    private static final com.miratra.app.gui.ImageFactory imageFactory = AppIcons.getFiles();
    private static final Map iconsByKind = new HashMap();

    public static final StatusIcons defaultIcon;
    public static final StatusIcons modifiedIcon;
    public static final StatusIcons addedIcon;
    public static final StatusIcons deletedIcon;
    public static final StatusIcons replacedIcon;
    public static final StatusIcons conflictedIcon;
    public static final StatusIcons missingIcon;
    public static final StatusIcons ignoredIcon;
    public static final StatusIcons externalIcon;
    public static final StatusIcons lockedIcon;
    public static final StatusIcons lockIcon;
    public static final StatusIcons readOnlyIcon;
    public static final StatusIcons obstructedIcon;
    public static final StatusIcons treeConflictIcon;
    public static final StatusIcons updatedIcon;
    public static final StatusIcons mergedIcon;
    public static final StatusIcons switchedIcon;

    public static StatusIcons findByKind(NodeStatus2 kind)
    {
        // A status with no registered icon set yields null. replacedIcon, conflictedIcon and
        // missingIcon are never returned here, since they register no status.
        return (StatusIcons) iconsByKind.get(kind);
    }

    static
    {
        // Each status may appear at most once below; a repeat is checked by Log2.assertTrue in the
        // constructor.
        defaultIcon = new StatusIcons(IconIndex.normal, NodeStatus2.CONFLICTED);
        new StatusIcons(IconIndex.ignored2, NodeStatus2.MERGED);
        modifiedIcon = new StatusIcons(IconIndex.modified, NodeStatus2.MISSING);
        addedIcon = new StatusIcons(IconIndex.added, NodeStatus2.UNVERSIONED);
        deletedIcon = new StatusIcons(IconIndex.deleted, NodeStatus2.MODIFIED);
        replacedIcon = new StatusIcons(IconIndex.deleted, null);
        conflictedIcon = new StatusIcons(IconIndex.conflicted, null);
        missingIcon = new StatusIcons(IconIndex.missing, null);
        ignoredIcon = new StatusIcons(IconIndex.ignored, NodeStatus2.REMOVED);
        externalIcon = new StatusIcons(IconIndex.external, NodeStatus2.ADDED);
        lockedIcon = new StatusIcons(IconIndex.locked, NodeStatus2.REPLACED);
        lockIcon = new StatusIcons(IconIndex.lock, NodeStatus2.UNCHANGED);
        new StatusIcons(IconIndex.replaced, NodeStatus2.IGNORED);
        readOnlyIcon = new StatusIcons(IconIndex.readOnly, NodeStatus2.COPIED);
        obstructedIcon = new StatusIcons(IconIndex.obstructed, NodeStatus2.MOVED);
        new StatusIcons(IconIndex.switched, NodeStatus2.HISTORY_SCHEDULED);
        new StatusIcons(IconIndex.unversioned, NodeStatus2.HISTORY_SCHEDULED_MODIFIED);
        treeConflictIcon = new StatusIcons(IconIndex.treeConflict, NodeStatus2.OBSTRUCTED);
        updatedIcon = new StatusIcons(IconIndex.updated, NodeStatus2.PHANTOM);
        mergedIcon = new StatusIcons(IconIndex.merged, NodeStatus2.INACCESSIBLE);
        new StatusIcons(IconIndex.deleted2, NodeStatus2.REMOTE);
        switchedIcon = new StatusIcons(IconIndex.switched2, NodeStatus2.ADDED_WITH_MERGE);
    }

    private final Image normalImage;
    private final Image selectedImage;
    private final Image disabledImage;
    private final Image hoverImage;

    private StatusIcons(int index, NodeStatus2 kind)
    {
        // Arguments 0 to 3 load the normal, selected, disabled and hover images for the same
        // index. NeedsLockColumn picks among these for its lock badge.
        normalImage = imageFactory.createImage(0, index);
        selectedImage = imageFactory.createImage(1, index);
        disabledImage = imageFactory.createImage(2, index);
        hoverImage = imageFactory.createImage(3, index);
        if (kind != null)
        {
            // The map is written only here, so after class initialisation it holds exactly the
            // registrations made in the static block.
            Log2.assertTrue(iconsByKind.get(kind) == null);
            iconsByKind.put(kind, this);
        }
    }

    public Image getNormalImage()
    {
        return normalImage;
    }

    public Image getSelectedImage()
    {
        return selectedImage;
    }

    public Image getDisabledImage()
    {
        return disabledImage;
    }

    public Image getHoverImage()
    {
        return hoverImage;
    }
}
