/*
 * Refreshes the recorded locations in one pass over a single client context. For each location it
 * finds the RefreshScope of that location's drive and lets it scan the location's entries,
 * checking the shared monitor flag between roots. run always ends by calling the completion
 * callback. LOCAL phase events go out only when the pass ends without cancellation or error and
 * the project is still the current one, first to the project and then to the working copy cache.
 */
package talvatra;

import java.util.Iterator;

import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Refreshes the local state of the recorded paths of one project: each recorded location is
 * scanned by the working copy root it lies in, then the project and the working copy cache hear
 * that the local phase is done. Waits while the throttle is paused, and stops between roots when
 * cancelled.
 */
final class LocalTreeRefreshTask implements CancellableRunnable {
    private static final Logger2 LOG = Loggers.getLogger("talvatra.refresh.local");

    private final ProjectState event;
    private final ChangeRecorder changes;
    private final DialogDisplayer displayer;
    private final boolean fromCache;
    private final SvnSession session;
    @Nullable
    private final Throttle throttle;
    private final ActionContext context;
    private final WorkingCopyCache workingCopyCache;
    @Nullable
    private final CompletionCallback doneCallback;
    /**
     * cancel fires this flag, and the throttle wait and every scan receive it.
     */
    private final ToggleFlag monitor = ToggleFlag.create(true);

    LocalTreeRefreshTask(@NotNull ProjectState event, @NotNull ChangeRecorder changes, @NotNull DialogDisplayer displayer, boolean fromCache,
                         @NotNull SvnSession session, @Nullable Throttle throttle, @NotNull ActionContext context,
                         @NotNull WorkingCopyCache workingCopyCache, @Nullable CompletionCallback doneCallback) {
        this.event = event;
        this.changes = changes;
        this.displayer = displayer;
        this.fromCache = fromCache;
        this.session = session;
        this.throttle = throttle;
        this.context = context;
        this.workingCopyCache = workingCopyCache;
        this.doneCallback = doneCallback;
    }

    @Override
    public void run() {
        try {
            refresh();
        } finally {
            // The callback is told in every case, also after a failure or cancellation.
            if (doneCallback != null) {
                doneCallback.onCompleted();
            }
        }
    }

    private void refresh() {
        LOG.debug("Refreshing " + event.getName() + ": " + changes);
        // Opened once before the loop and closed in the finally below, so every root shares it and
        // it is released on each early return.
        final Context client = session.openContext();
        try {
            for (Iterator it = changes.paths().iterator(); it.hasNext(); ) {
                if (throttle != null) {
                    // The wait comes before the cancellation check, so the flag is read again
                    // after any pause and before the next root is touched.
                    throttle.await(monitor);
                }
                if (monitor.isCancelled()) {
                    LOG.debug("Refresh of " + event.getName() + " cancelled.");
                    return;
                }

                final LocalRoot location = (LocalRoot) it.next();
                // Read for each location, so roots added or removed during the pass are taken into
                // account; a null drive list skips every location.
                final DriveApplicabilityList drives = event.getDrives();
                final RefreshScope scope = drives != null ? (RefreshScope) drives.findByDrive(location) : null;
                // A location whose root was removed from the project meanwhile is left out.
                if (scope == null) {
                    continue;
                }
                scope.refreshLocal(location, changes.entriesFor(location), fromCache, client, monitor);
            }
        } catch (CancelledException e) {
            LOG.debug("Refresh of " + event.getName() + " cancelled.");
            return;
        } catch (SubversionException e) {
            ExceptionReporter.reportSvnErrorQuietly(e, displayer, LOG);
            return;
        } finally {
            client.close();
        }

        // A project that was closed or replaced meanwhile is not told anything any more.
        if (context.getChangeEvent() != event) {
            return;
        }
        event.fireRefreshed(RefreshPhase.LOCAL);
        workingCopyCache.handleEvent(event, RefreshPhase.LOCAL);
    }

    @Override
    public void cancel() {
        // The running scan receives the flag as its monitor.
        monitor.fire();
    }
}
