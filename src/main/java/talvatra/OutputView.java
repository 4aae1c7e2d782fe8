/*
 * Wraps the output list of a window and gives out a processing listener. Whenever a command
 * starts, the listener refreshes the list's CacheTree root with true on the SWT thread; a stop is
 * ignored.
 */
package talvatra;

import com.miratra.app.gui.FocusManager;
import com.miratra.app.gui.SwtThreads;
import org.jetbrains.annotations.NotNull;

/**
 * The output list of a project window, built by OutputTab once the list and its CacheTree root
 * exist. Its processing listener is told when a command starts and stops; when one starts, the
 * list follows the output again, so the new command's entry stays in view.
 */
final class OutputView {
    /**
     * The list whose control decides whether the queued refresh still runs, and whose root is
     * refreshed.
     */
    @NotNull
    private final SingleColumnTable window;
    @NotNull
    private final ProcessingListener view = new ProcessingListener() {
        @Override
        public void setProcessing(boolean processing) {
            if (processing) {
                // Commands start on their own threads; the list is changed on the SWT thread only.
                SwtThreads.runAsyncUnlessDisposed(() -> follow(), window.getControl());
            }
        }
    };

    OutputView(@NotNull SingleColumnTable window, @NotNull LogHost context, @NotNull SvnContext session, Object outputSettings,
               @NotNull CommandRunner2 runner, @NotNull RevisionListener services, @NotNull FocusManager focusManager,
               TextComponentViewSettings textSettings) {
        this.window = window;
    }

    /**
     * The listener to hand to each command's output entry.
     */
    @NotNull
    public ProcessingListener getView() {
        return view;
    }

    /**
     * Only a CacheTree root is refreshed; any other root, or none, leaves the list as it is.
     */
    private void follow() {
        TreeNode2 root = window.getRoot();
        if (root instanceof CacheTree) {
            ((CacheTree) root).refresh(true);
        }
    }
}
