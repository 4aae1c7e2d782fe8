/*
 * Runs a checkout executor and then schedules a plain Runnable through EdtRunnableAdapter.
 * CheckoutJob.checkOutAsync uses this to call its onFinish after the checkout.
 */
package talvatra;

import org.apache.subversion.javahl.SubversionException;

class CheckoutRunnableTask implements CommandExecutor {
    final Runnable task;
    final CommandExecutor checkout;

    CheckoutRunnableTask(CommandExecutor checkout, Runnable task) {
        this.checkout = checkout;
        this.task = task;
    }

    @Override
    public EdtRunnable execute(Context context, ResultHandler2 outputSink, RescanListener changeListener, CommandRequest command, CancelToken progressCallback) throws SubversionException {
        Log2.assertTrue(this.checkout.execute(context, outputSink, changeListener, command, progressCallback) == null);
        // The adapter reaches back to this task's task field and runs it when runInEdt is called.
        return new EdtRunnableAdapter(this);
    }
}
