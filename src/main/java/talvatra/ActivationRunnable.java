/*
 * Adapts a plain Runnable to a ConfirmationCallback that runs it, keeping the SmartFileMonitorTask
 * that created it.
 */
package talvatra;

class ActivationRunnable extends ConfirmationCallback {
    final Runnable runnable;
    final SmartFileMonitorTask owner;

    ActivationRunnable(SmartFileMonitorTask smartFileMonitorTask, Runnable runnable) {
        this.owner = smartFileMonitorTask;
        this.runnable = runnable;
    }

    @Override
    public void run() {
        // Only delegates; when it runs depends on whoever is handed this callback.
        this.runnable.run();
    }
}
