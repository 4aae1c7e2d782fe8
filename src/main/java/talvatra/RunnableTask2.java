/*
 * Runs the wrapped Runnable from onAffirm, so a plain Runnable can act as a confirmation callback.
 */
package talvatra;

final class RunnableTask2 extends AbstractRunnable {
    final Runnable task;

    RunnableTask2(Runnable task) {
        this.task = task;
    }

    @Override
    protected void onAffirm() {
        task.run();
    }
}
