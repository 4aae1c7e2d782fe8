/*
 * Lets the aligner read and set the position shared by compare panes without depending on the
 * control that holds it. SashPaneBase.scrollToLine consults isActive before calling scrollBy.
 */
package talvatra;

/**
 * The shared vertical scroll position of the panes of a compare view, as BlockAligner drives it.
 */
public interface ScrollPane {
    /**
     * False while the scroll control does not exist, for example when the panes are not split.
     */
    boolean isActive();

    int getScrollPosition();

    /**
     * Sets the shared scroll position to the given one (not a distance).
     */
    void scrollBy(int position);

    /**
     * Sets the selection, thumb, page increment and maximum of the scroll control.
     */
    void updateScroll(int position, int thumb, int pageIncrement, int maximum);
}
