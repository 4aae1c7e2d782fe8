/*
 * Holds six shared navigation and layout images, loaded once from the images/threewaymerge
 * resource path by loadImages; each getter returns null until that call.
 */
package talvatra;

import org.eclipse.swt.graphics.Image;

import com.miratra.app.gui.SwtThreads;

public final class ThreeWayMergeIcons {
    private static Image previousIcon;
    private static Image nextIcon;
    private static Image allIcon;
    private static Image leftRightMergeIcon;
    private static Image leftMergeIcon;
    private static Image mergeRightIcon;

    public static void loadImages() {
        // Asserts that loading happens only once; a second call finds allIcon already set.
        Log2.assertTrue(allIcon == null);
        nextIcon = loadImage("conflict-next");
        previousIcon = loadImage("conflict-previous");
        allIcon = loadImage("mergelayout-all");
        leftRightMergeIcon = loadImage("mergelayout-left-right-above-merge");
        leftMergeIcon = loadImage("mergelayout-left-merge");
        mergeRightIcon = loadImage("mergelayout-merge-right");
    }

    public static Image getAllIcon() {
        return allIcon;
    }

    public static Image getLeftRightMergeIcon() {
        return leftRightMergeIcon;
    }

    public static Image getLeftMergeIcon() {
        return leftMergeIcon;
    }

    public static Image getMergeRightIcon() {
        return mergeRightIcon;
    }

    public static Image getNextIcon() {
        return nextIcon;
    }

    public static Image getPreviousIcon() {
        return previousIcon;
    }

    private static Image loadImage(String name) {
        // Resolves the name through the image handler from SwtThreads, under a fixed path prefix.
        return SwtThreads.getHandler().getImage("/images/threewaymerge/" + name);
    }
}
