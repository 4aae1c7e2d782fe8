/*
 * A read-only view of a compare pane: its whole text and its current line.
 */
package talvatra;

/**
 * One side pane of a compare view, as handed out to the view's users.
 */
public interface PaneView {
    String getText();

    int getCurrentLine();
}
