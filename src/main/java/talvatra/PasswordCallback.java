/*
 * Receives the password typed into an unlock prompt and runs the stored action only after the
 * handle's PasswordStore accepts that password.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class PasswordCallback implements CancellableConsumer {
    final PasswordStoreHandle store;
    final Runnable runnable;

     PasswordCallback(PasswordStoreHandle store, Runnable runnable) {
        this.store = store;
        this.runnable = runnable;
    }

    public void onPassword(@NotNull String password) {
        try {
            this.store.store.validatePassword(password);
            this.runnable.run();
        } catch (Exception e) {
            // a rejected password leaves the runnable unrun
        }
    }

    /**
     * Cancelling does nothing, so the action is simply never run.
     */
    @Override
    public void cancel() {
    }

    /**
     * Items must be Strings, and anything else fails with a ClassCastException.
     */
    @Override
    public void consume(@NotNull Object item) {
        this.onPassword((String)item);
    }
}
