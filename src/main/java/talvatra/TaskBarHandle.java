/*
 * TrayIcon backed by an SWT TaskItem. Only setAttention has a visible effect, shown as overlay
 * text on the task item.
 */
package talvatra;

import org.eclipse.swt.widgets.TaskItem;

/** 
 * Used instead of a tray icon; sets an attention-indicator on the
 * application's task bar item.
 */
final class TaskBarHandle implements TrayIcon {
    /**
     * Last attention state that was applied; it starts as false.
     */
    private boolean attention;
    final TaskItem taskItem;

    TaskBarHandle(TaskItem taskItem) {
        this.taskItem = taskItem;
    }

    @Override
    public void setClickAction(Runnable runnable) {
        if (runnable == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
    }

    @Override
    public void clear() {
    }

    @Override
    public void setAttention(boolean attention) {
        // A repeat call with the same value skips the widget update. Calling true twice sets
        // "New!" once, and a later false clears the overlay to an empty string.
        if (this.attention == attention) {
            return;
        }
        this.attention = attention;
        taskItem.setOverlayText(attention ? "New!" : "");
    }

    @Override
    public void setTooltip(String text) {
        // doesn't support tooltips
    }

    @Override
    public void dispose() {
    }
}
