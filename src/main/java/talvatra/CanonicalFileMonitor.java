/*
 * Wraps another FileMonitor3 so that several watched roots resolving to the same canonical
 * directory share one watch in the delegate. addWatch and removeWatch keep two maps, one from each
 * original root to its canonical directory and one from each canonical directory to its set of
 * originals. Only the first add or the last remove for a canonical directory reaches the delegate.
 * waitForChanges gets events from the delegate, then rewrites each event path under a canonical
 * root into one event per original root that maps to it. Map access is guarded by this object's
 * monitor.
 */
package talvatra;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import lombok.SneakyThrows;

/**
 * Handles potential overlaps between multiple roots in the file monitoring by resolving to a single canonical-root.
 */
public final class CanonicalFileMonitor implements FileMonitor3 {
    public CanonicalFileMonitor(FileMonitor3 delegate) {
        if (delegate == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        originalToCanonical_ = new HashMap<File, File>();
        originalsByCanonical_ = new HashMap<File, Set<File>>();
        delegate_ = delegate;
    }

    @SneakyThrows
    @Override
    public synchronized boolean addWatch(File wcRoot, ObjectFactory handleFactory) {
        if (wcRoot == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // Each original root may be added only once; adding it again without removing it first
        // fails this assertion.
        Log2.assertTrue(!originalToCanonical_.containsKey(wcRoot));
        final File canonical;
        canonical = FileUtils3.canonicalOrSelf(wcRoot, CANONICAL);
        Set originals = (Set) originalsByCanonical_.get(canonical);
        final boolean delegateAdd;
        // Only the first original for a canonical directory asks the delegate. If roots A and B
        // both resolve to C, adding A calls delegate addWatch(C), while adding B reuses that watch
        // and counts as success.
        if (originals == null || originals.isEmpty()) {
            delegateAdd = delegate_.addWatch(canonical, handleFactory);
        } else {
            delegateAdd = true;
        }

        // When the delegate refuses, neither map changes, so a failed add leaves no entry behind.
        if (delegateAdd) {
            originalToCanonical_.put(wcRoot, canonical);
            if (originals == null) {
                originals = new HashSet();
                originalsByCanonical_.put(canonical, originals);
            }
            originals.add(wcRoot);
            return true;
        }

        return false;
    }

    @Override
    public synchronized void removeWatch(File wcRoot) throws IOException {
        final File canonical;
        // Removing a root that was never added, or was already removed, does nothing.
        canonical = (File) originalToCanonical_.remove(wcRoot);
        if (canonical == null) {
            return;
        }
        final Set originals;
        originals = (Set) originalsByCanonical_.get(canonical);
        Log2.requireNonNull(originals);

        originals.remove(wcRoot);
        // The delegate watch stays while any other original still maps to this canonical
        // directory; the last removal drops the map entry and only then calls the delegate.
        if (!originals.isEmpty()) {
            return;
        }

        originalsByCanonical_.remove(canonical);
        delegate_.removeWatch(canonical);
    }

    @Override
    public void registerTrigger(CounterLock handler) throws IOException {
        if (handler == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        delegate_.registerTrigger(handler);
    }

    @Override
    public AuthnResult waitForChanges() {
        final List resolvedEvents;
        resolvedEvents = new ArrayList();
        final AuthnResult delegateChanges;
        // The delegate is called before this monitor's lock is taken, so addWatch and removeWatch
        // are not held up while it runs. A null result is passed straight through.
        delegateChanges = delegate_.waitForChanges();
        if (delegateChanges == null) {
            return null;
        }
        synchronized (this) {
            for (final FileEvent next : (Collection<FileEvent>) delegateChanges.getEvents()) {
                final File file;
                file = next.getFile();

                File canonicalPrefix = file;
                Set originals = null;
                // Walks up from the event file, starting with the file itself, to the nearest
                // registered canonical directory. If nothing matches, the loop ends with
                // canonicalPrefix null.
                for (; canonicalPrefix != null; canonicalPrefix = canonicalPrefix.getParentFile()) {
                    originals = (Set) originalsByCanonical_.get(canonicalPrefix);
                    if (originals != null) {
                        break;
                    }
                }

                // Events outside every canonical root are kept unchanged.
                if (canonicalPrefix == null) {
                    Log2.assertTrue(originals == null);
                    resolvedEvents.add(next);
                } else {
                    Log2.requireNonNull(originals);
                    final String path;
                    path = file.getAbsolutePath();
                    final String canonicalPath;
                    canonicalPath = canonicalPrefix.getAbsolutePath();
                    Log2.assertTrue(path.length() >= canonicalPath.length());
                    final String suffixPath;
                    // Example: an event for /data/x/y.txt under canonical /data with originals /p
                    // and /q gives suffix /x/y.txt and the events /p/x/y.txt and /q/x/y.txt. An
                    // event on /data itself gives an empty suffix, so each event names the
                    // original root.
                    suffixPath = path.substring(canonicalPath.length());

                    for (final File nextOriginal : (Set<File>) originals) {
                        final File resolved;
                        resolved = new File(nextOriginal, suffixPath);
                        resolvedEvents.add(new FileEvent(resolved, next
                                .getType()));
                    }
                }
            }

            // The delegate's sequence value is carried over unchanged onto the rewritten events.
            return new AuthnResult(resolvedEvents, delegateChanges
                    .getSequence());
        }
    }

    @Override
    public int pendingTriggerCount() {
        // The delegate holds the triggers; this monitor only maps roots.
        return delegate_.pendingTriggerCount();
    }
    private final FileMonitor3 delegate_;
    /**
     * Maps each canonical directory to the set of original roots resolving to it; an entry exists
     * only while its set is non-empty.
     */
    private final Map originalsByCanonical_;
    /**
     * Maps each original root to its canonical directory; its keys are exactly the roots currently
     * added.
     */
    private final Map originalToCanonical_;
    private static final Logger2 CANONICAL;

    static {
        CANONICAL = Loggers.getLogger("sc.file.monitor.canonical");
    }
}
