/*
 * Acts as the root of an output list and, after each change, scrolls the window to the last child
 * while following is on. refresh sets the flag and then runs the same update that a change
 * triggers. The refresher action calls refresh with true.
 */
package talvatra;

import com.miratra.app.gui.SwtThreads;
import org.jetbrains.annotations.NotNull;

/**
 * Root of the output list: its children are the entries of the operations run so far, newest
 * last. While it follows the output, the newest entry is kept in view whenever an entry changes.
 */
public final class CacheTree extends TreeNodeBase {
    private final SingleColumnTable window;
    private final Action2 refresher;
    /**
     * On from the start, so the newest entry is revealed from the first change.
     */
    private boolean following = true;

    public CacheTree(@NotNull SingleColumnTable window) {
        this.window = window;
        this.refresher = new Action2("Show Latest Output") {
            @Override
            protected void execute() {
                CacheTree.this.refresh(true);
            }
        };
    }

    /**
     * The action that brings the newest entry into view again and resumes following the output.
     */
    @NotNull
    public Action2 getRefresher() {
        return refresher;
    }

    /**
     * Sets whether the newest entry is kept in view, and updates the list accordingly.
     */
    public void refresh(boolean follow) {
        // Must be called on the SWT thread; the check runs before the flag changes.
        SwtThreads.checkSwtThread();
        following = follow;
        notifyDetached();
    }

    /**
     * Called when one of the entries changed.
     */
    public void notifyDetached() {
        notifyRemoved();
        // Nothing is revealed when there are no children or the window is already disposed.
        if (following && getChildCount() > 0 && !window.isDisposed()) {
            window.reveal(getChild(getChildCount() - 1));
        }
    }
}
