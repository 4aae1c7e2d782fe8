package talvatra;

/**
 * Adapts a Runnable to Callback4 for unlockWith.
 */
class UnlockCallback extends Callback4 {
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
