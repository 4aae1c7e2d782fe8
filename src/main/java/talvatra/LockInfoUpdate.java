/*
 * Carries the results of a LockInfoLoader back and, in runInEdt, passes them with the loader's
 * path to the loader's listener.
 */
package talvatra;

class LockInfoUpdate
        implements EdtRunnable {
    final LockStatus lock;
    final LockInfo remoteLock;
    final boolean needsLock;
    final LockInfoLoader loader;

    LockInfoUpdate(LockInfoLoader loader, LockStatus lock, LockInfo remoteLock, boolean needsLock) {
        this.loader = loader;
        this.lock = lock;
        this.remoteLock = remoteLock;
        this.needsLock = needsLock;
    }

    @Override
    public void runInEdt(DialogDisplayer displayer) {
        if (displayer == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            // The displayer is only checked for null; the details reach the screen through the
            // listener.
            this.loader.listener.showLockDetails(this.loader.path, this.lock, this.remoteLock, this.needsLock);
        }
    }
}
