/*
 * Loads older log entries into the log table on demand. start hooks a ContinueLogTask to the
 * table's paint and change events and runs it once; whenever the view is scrolled near its bottom,
 * that task queues this job. run takes the oldest displayed entry as anchor and requests the log
 * starting at its revision. A LogEntryHandler2 appends older entries to the shared list, and a
 * LogFetchTask pushes them into the model and sets a flag once the view has filled, so the handler
 * stops the fetch. The busy flag is cleared whenever run ends.
 */
package talvatra;

import java.util.List;

import org.apache.subversion.javahl.SubversionException;
import org.eclipse.swt.widgets.ScrollBar;

class LogContinueAction implements QueuedJob {
    private static final Logger2 LOG = Loggers.getLogger("talvatra.log.continue");

    private final LogTarget context;
    private final RepositoryLogCache client;
    final LogPanelController view;
    private final ChangeListModel logModel;
    private final SyncFlag busy;
    private final ClientContext2 workingCopy;
    private final DialogDisplayer shell;

    public static void start(LogTarget target, RepositoryLogCache client, LogPanelController view, ChangeListModel logModel, ClientContext2 workingCopy, DialogDisplayer shell, Callbacks fileTask) {
        if (target == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (view == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else if (logModel == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        } else if (workingCopy == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
        } else if (shell == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
        } else {
            // Each start call creates its own executor and busy flag, shared by every continuation
            // triggered from this view.
            SingleSlotExecutor executor = new SingleSlotExecutor(fileTask);
            SyncFlag busy = new SyncFlag();
            Updatable task = new ContinueLogTask(view, busy, target, client, logModel, workingCopy, shell, executor);
            view.getTreeView().addPaintListener(task);
            view.getTreeView().addChangeListener(new TaskRunnerAdapter(task));
            // The immediate run loads more entries at once when the view already shows its bottom.
            task.run();
        }
    }

    private LogContinueAction(LogTarget context, RepositoryLogCache client, LogPanelController view, ChangeListModel logModel, SyncFlag busy, ClientContext2 workingCopy, DialogDisplayer shell) {
        if (context == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (view == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else if (logModel == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        } else if (busy == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
        } else if (workingCopy == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
        } else if (shell == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "6"));
        } else {
            this.context = context;
            this.client = client;
            this.view = view;
            this.logModel = logModel;
            this.busy = busy;
            this.workingCopy = workingCopy;
            this.shell = shell;
        }
    }

    @Override
    public String getName() {
        return "Log-Continue";
    }

    @Override
    public void run(CancelToken progress) {
        if (progress == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            // Entries are read from the view's model, while the show-other flag passed to the log
            // call comes from the logModel field.
            ChangeListModel model = this.view.getModel();
            List list = model.getEntries(false);
            // One-element array shared with the handler and the fetch task; once set, it stays set
            // for the rest of this run.
            boolean[] moreAvailable = new boolean[]{false};
            ThrottledTask fetchTask = new LogFetchTask(this, 100, false, this.view.getTreeView(), list, model, moreAvailable);
            // With an empty log there is no anchor, so nothing can be continued and the job only
            // logs a warning and clears the busy flag.
            LogAnchor anchor = LogAnchor.findOldest(list);
            if (anchor == null) {
                LOG.warn("Can't continue log without any anchor revision.");
                this.busy.clear();
                return;
            }

            // Progress is shown only after an anchor is found; the finally block below hides it
            // again on every exit path.
            this.view.showProgress();
            Context ctx = this.workingCopy.createContext();

            try {
                CachedLogAccess access = this.client.fetchLog(this.context.getRepository().getRoot(), this.context.getStartPath(), null, null, false, true, true);
                RepoUrl headUrl = access.resolveUrl(this.context.getRepository().getRoot(), ctx);
                // The log starts at the anchor revision itself; the handler skips entries at or
                // above it, so only older ones are added.
                RevisionRange3 startRevision = RevisionRange3.of(anchor.getDate().getRevision());
                RepoUrl startUrl = Log2.requireNonNull(anchor.getPath());
                RepoUrl endUrl = Log2.requireNonNull(anchor.getEndRevision());
                LogTreeBuilder treeBuilder = new LogTreeBuilder(startUrl, endUrl);
                // Model updates are paused during the fetch and resumed in finally, even when the
                // fetch is cancelled or fails.
                model.pauseUpdates();
                try {
                    access.log(startUrl, null, startRevision, startRevision, RevisionRange3.of(0L), false, true, this.logModel.isShowOther(), new LogEntryHandler2(this, headUrl, progress, fetchTask, moreAvailable, treeBuilder, anchor, list), false, false, ctx, CommandRequest.LOG, null, progress);
                    // A final push after the log call returns delivers entries collected since the
                    // last periodic push.
                    fetchTask.scheduleRun();
                } finally {
                    model.resumeUpdates();
                }

                return;
            } catch (CancelledException cancelled) {
                // Cancellation is an expected exit: the handler raises it when the token is
                // cancelled, the table is disposed or the view has filled.
                return;
            } catch (SubversionException e) {
                if (!TalvaTraException.isCancelled(e)) {
                    // Errors that themselves signal cancellation are not reported to the user.
                    ExceptionReporter.reportSvnError(e, this.shell, LOG);
                }

                return;
            } finally {
                // Clearing the flag lets the next paint or change event queue another
                // continuation.
                this.busy.clear();
                ctx.close();
                this.view.hideProgress();
            }

        }
    }

    static boolean isNearBottom(LogPanelController view) {
        if (view == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            RevisionTable treeView = view.getTreeView();
            if (treeView.isDisposed()) {
                return false;
            } else {
                ChangeListModel model = view.getModel();
                // A flat view that includes another repository is never continued.
                if (model.isFlatView() && model.hasForeignRepository()) {
                    return false;
                } else {
                    ScrollBar verticalBar = treeView.getTable().getVerticalBar();
                    // Without a visible scrollbar, or with a maximum of 0, all rows fit, so more
                    // entries are wanted.
                    if (!verticalBar.isVisible()) {
                        return true;
                    } else {
                        int maximum = verticalBar.getMaximum();
                        if (maximum == 0) {
                            return true;
                        } else {
                            // Example: maximum 100, selection 60 and thumb 20 give 80 > 75, so the
                            // view is near the bottom; selection 50 gives 70, so it is not.
                            return verticalBar.getSelection() + verticalBar.getThumb() > (double) maximum * 0.75D;
                        }
                    }
                }
            }
        }
    }

    // Package-private entry point for ContinueLogTask; the last argument is unused.
    LogContinueAction(LogTarget context, RepositoryLogCache client, LogPanelController view, ChangeListModel logModel, SyncFlag busy, ClientContext2 workingCopy, DialogDisplayer shell, ContinueLogTask creator) {
        this(context, client, view, logModel, busy, workingCopy, shell);
    }
}
