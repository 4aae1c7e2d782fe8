/*
 * Holds the shared images for editors, message dialogs, wizard steps, toolbars, the search field
 * and two sizes of a refresh animation. Every image is loaded once, during class initialization,
 * through the handler from SwtThreads.getHandler, and the getters return those same Image objects.
 * The animated getters pick one of twelve frames from the system clock, so callers that repaint
 * periodically see the animation advance without keeping any state.
 */
package talvatra;

import org.eclipse.swt.graphics.Image;

import com.miratra.app.gui.SwtThreads;

public final class Icons3 {

    /**
     * Static initializers run in textual order when the class is first used, so the handler behind
     * loadIcon must already be usable at that moment.
     */
    private static final Image editorChooserIcon = loadIcon("editor-chooser");
    private static final Image editorFileChooserIcon = loadIcon("editor-filechooser");
    private static final Image editorMenuChooserIcon = loadIcon("editor-menuchooser-16x16");
    private static final Image editorOptionsIcon = loadIcon("editor-options");
    private static final Image errorIcon = loadIcon("error");
    private static final Image infoIcon = loadIcon("info");
    private static final Image questionIcon = loadIcon("question");
    private static final Image warningIcon = loadIcon("warning");
    private static final Image wizardStepUnselectedIcon = loadIcon("wizard-steps-markers-unselected");
    private static final Image wizardStepSelectedIcon = loadIcon("wizard-steps-markers-selected");

    private static final Image errorSmallIcon = loadIcon("error-small");
    private static final Image infoSmallIcon = loadIcon("info-small");
    private static final Image warningSmallIcon = loadIcon("warning-small");

    private static final Image toolbarSeparatorIcon = loadIcon("toolbar-separator-fixed");
    private static final Image toolbarStretchingSeparatorIcon = loadIcon("toolbar-separator-stretching");

    private static final Image searchIcon = loadIcon("searchForm-search");
    private static final Image clearSearchIcon = loadIcon("searchForm-clear");

    private static final Image refreshing13EmptyIcon = loadIcon("refreshing-13-empty");
    private static final Image refreshing16EmptyIcon = loadIcon("refreshing-16-empty");
    /**
     * Twelve frames per size. The static block fills both arrays in one loop, and
     * currentFrameIndex uses refreshing13Frames.length for both, so the two arrays must keep the
     * same length.
     */
    private static final Image[] refreshing13Frames = new Image[12];
    private static final Image[] refreshing16Frames = new Image[12];
    static {
        for (int i = 0; i < refreshing13Frames.length; i++) {
            // Frame names end in their index, 0 to 11.
            refreshing13Frames[i] = loadIcon("refreshing-13-" + i + "");
            refreshing16Frames[i] = loadIcon("refreshing-16-" + i + "");
        }
    }

    /**
     * Forces the images to be loaded now, at application start, instead of on first use; the
     * static initializers above do the loading.
     */
    public static void loadImages() {
    }

    public static Image getEditorChooser() {
        return editorChooserIcon;
    }

    public static Image getEditorFileChooser() {
        return editorFileChooserIcon;
    }

    public static Image getEditorMenuChooser() {
        return editorMenuChooserIcon;
    }

    public static Image getEditorOptions() {
        return editorOptionsIcon;
    }

    public static Image getError() {
        return errorIcon;
    }

    public static Image getInfo() {
        return infoIcon;
    }

    public static Image getQuestion() {
        return questionIcon;
    }

    public static Image getWarning() {
        return warningIcon;
    }

    public static Image getWizardStepUnselected() {
        return wizardStepUnselectedIcon;
    }

    public static Image getWizardStepSelected() {
        return wizardStepSelectedIcon;
    }

    public static Image getErrorSmall() {
        return errorSmallIcon;
    }

    public static Image getInfoSmall() {
        return infoSmallIcon;
    }

    public static Image getWarningSmall() {
        return warningSmallIcon;
    }

    public static Image getRefreshing13Empty() {
        return refreshing13EmptyIcon;
    }

    public static Image getRefreshing16Empty() {
        return refreshing16EmptyIcon;
    }

    public static Image getCurrentRefreshing13Frame() {
        // Both animated getters use the same index, so the two frame arrays always show the same
        // frame at the same moment.
        return refreshing13Frames[currentFrameIndex()];
    }

    public static Image getCurrentRefreshing16Frame() {
        return refreshing16Frames[currentFrameIndex()];
    }

    public static Image getToolbarSeparator() {
        return toolbarSeparatorIcon;
    }

    public static Image getToolbarStretchingSeparator() {
        return toolbarStretchingSeparatorIcon;
    }

    public static Image getSearchIcon() {
        return searchIcon;
    }

    public static Image getClearSearchIcon() {
        return clearSearchIcon;
    }

    private static Image loadIcon(String name) {
        // Every name gets the /images/q/ prefix before it is passed to the handler's loadImage.
        return SwtThreads.getHandler().loadImage("/images/q/" + name);
    }

    // Animation frame changes every 50 ms.
    private static int currentFrameIndex() {
        // Counts 50 ms steps of the clock, masks them to a non-negative int, then takes the result
        // modulo 12. At 1000 ms the step is 20 and the frame is 8; one full cycle takes 600 ms.
        return ((int) ((System.currentTimeMillis() / 50) & 0x7fff_ffff)) % refreshing13Frames.length;
    }
}
