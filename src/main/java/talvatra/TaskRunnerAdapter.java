/*
 * Lets the log table's change listener rerun an Updatable by forwarding run to it.
 */
package talvatra;

final class TaskRunnerAdapter
        implements DisposeCallback {
    final Updatable task;

    TaskRunnerAdapter(Updatable task) {
        this.task = task;
    }

    @Override
    public void run() {
        this.task.run();
    }
}
