/*
 * Runs a CheckoutJob as part of a command and then returns a given follow-up runnable.
 */
package talvatra;

class CheckoutResultTask implements CommandExecutor {
    final EdtRunnable result;
    final CheckoutJob checkout;

    CheckoutResultTask(CheckoutJob checkout, EdtRunnable result) {
        this.checkout = checkout;
        this.result = result;
    }

    @Override
    public EdtRunnable execute(Context context, ResultHandler2 outputSink, RescanListener changeListener, CommandRequest command, CancelToken progressCallback) {
        // The wrapped checkout must return no follow-up of its own. The stored result is returned
        // in its place.
        Log2.assertTrue(this.checkout.execute(context, outputSink, changeListener, command, progressCallback) == null);
        return this.result;
    }
}
