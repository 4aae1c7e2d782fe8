/*
 * The caller decides when the action happens; run itself forwards to the runnable with no checks
 * and no error handling.
 */
package talvatra;

/**
 * Adapts a Runnable to ConfirmationCallback for unlockWith.
 */
class UnlockCallback extends ConfirmationCallback {
    final PasswordStoreHandle store;
    final Runnable runnable;

     UnlockCallback(PasswordStoreHandle store, Runnable runnable) {
        this.store = store;
        this.runnable = runnable;
    }

    @Override
    public void run() {
        this.runnable.run();
    }
}
