/*
 * Wraps a callback so running it first sets the owner's flag and then runs the delegate;
 * cancelling passes straight through and leaves the flag unchanged.
 */
package talvatra;

class FlaggingCallback extends SimpleCallback {
    final ForwardingAction owner;
    final SimpleCallback delegate;

    FlaggingCallback(ForwardingAction owner,
                             SimpleCallback runnable) {
        this.owner = owner;
        this.delegate = runnable;
    }

    @Override
    public void run() {
        owner.flag = true;
        delegate.run();
    }

    @Override
    public void cancel() {
        delegate.cancel();
    }
}
