/*
 * When run, the action fires the flag and then refreshes its own state. Whether it is applicable
 * follows flag.isReady.
 */
package talvatra;

import com.miratra.app.gui.SwtThreads;

/**
 * The cancel action of an ObservableFlag: enabled while something is pending and not yet
 * cancelled, and running it fires the flag. State changes may come from any thread; the widgets
 * are updated on the SWT thread.
 */
final class ScheduledUpdate extends Action2 {
    private final ObservableFlag flag;

    ScheduledUpdate(ObservableFlag flag) {
        super(DialogMessages.getCancel());
        this.flag = flag;
    }

    @Override
    protected boolean isApplicable() {
        return flag.isReady();
    }

    @Override
    protected void execute() {
        flag.fire();
        update();
    }

    @Override
    void update() {
        // On the SWT thread the refresh runs at once. On any other thread it is queued with
        // runAsync, so the caller returns before the widgets change.
        if (SwtThreads.isSwtThread()) {
            super.update();
        } else {
            SwtThreads.runAsync(super::update);
        }
    }
}
