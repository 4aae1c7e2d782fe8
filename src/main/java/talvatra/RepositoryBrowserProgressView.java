/*
 * Wraps one ProgressPanel and forwards the CommandRequest text and progress calls to it, so
 * repository operations report straight into this view. The window builds the control once through
 * createView. reset reports a complete range to return the view to idle between operations.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * The progress view of the repository browser window: the bar and status text of the running
 * repository operation, shown below the window's notification area and hidden while idle.
 */
final class RepositoryBrowserProgressView implements Defaults, CommandRequest {
    private final ProgressPanel panel = new ProgressPanel();

    /**
     * Creates the view in the parent; the notifications are laid out by the window itself, above
     * this view.
     */
    @NotNull
    public Control createView(@NotNull NotificationManager notifications, @NotNull Composite parent) {
        return panel.createControl(parent);
    }

    @Override
    public void setText(String text) {
        panel.setText(text);
    }

    @Override
    public void setProgress(long done, long total) {
        panel.setProgress(done, total);
    }

    /**
     * Back to idle: a finished range hides the view until the next operation reports progress.
     */
    public void reset() {
        panel.setProgress(1, 1);
    }
}
