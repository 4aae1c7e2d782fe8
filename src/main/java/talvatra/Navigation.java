/*
 * Keeps one nullable file under the instance's lock. navigateTo sets it and reset clears it, and
 * both notify listeners after the change. isNavigable is true only while no file is held.
 */
package talvatra;

import org.jetbrains.annotations.Nullable;

/**
 * Tracks the file a preview is loading: the loading task reports its path when it starts and null
 * when it ends; reset forgets it when another file is selected. Each change is told to the
 * actions built on it, so their state follows the loading and the shown file.
 */
public final class Navigation extends AbstractSelectionModel implements ChangeContext {
    @Nullable
    private RepositoryPath file;

    @Override
    public synchronized boolean isNavigable() {
        return file == null;
    }

    @Nullable
    @Override
    public synchronized RepositoryPath getFile() {
        return file;
    }

    @Override
    public synchronized void navigateTo(@Nullable RepositoryPath path) {
        file = path;
        // notifyChanged runs inside the synchronized method, so listeners run while the lock is
        // held. Calling back on the same thread works because the lock is reentrant; other threads
        // wait.
        notifyChanged();
    }

    public synchronized void reset() {
        file = null;
        notifyChanged();
    }
}
