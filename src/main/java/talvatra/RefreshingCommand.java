/*
 * Runs a CommandExecutor on the repository tree and refreshes what it changed. run builds the task
 * through create and submits it. execute first refreshes each project's model, then runs the
 * command with a CommandSession whose ChangeRecorder collects changed paths. Finally blocks then
 * add the monitor's pending files, filter administrative paths and commit the targets to the
 * model. They also finish the runner, fire the listeners and refresh the directories gathered by
 * the NotifyCollector.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.subversion.javahl.SubversionException;

/**
 * <code>RefreshingCommand</code>s are command that update data displayed in the graphical tree.
 *
 * @noinspection ConstantConditions
 */
public final class
        RefreshingCommand extends SubversionTask {
    static final Logger2 LOG = Loggers.getLogger("talvatra.performance.SuCommandRunnable");

    private final NodeFactory environment;
    private final ItemRoot runner;
    /**
     * Copied from app.getChildren in create. Each entry must be a ClientEventListener, or
     * fireListeners fails with a ClassCastException.
     */
    private final List listeners;
    private final CommandExecutor command;
    private final RefreshManager3 model;
    private final EntryListProvider projectState;
    /**
     * May be null; the NotifyCollector then collects and sends nothing.
     */
    private final ShellNotifier notifier;
    private final ErrorTimeTracker context3;

    /**
     * A null from create, meaning the view is missing, drops the command without submitting
     * anything.
     */
    public static void run(SvnContext context, CommandExecutor command, RunContext taskContext) {
        RefreshingCommand runner = create(context, command, taskContext);
        if (runner == null) {
            return;
        }

        context.getRepositoryTree().submit(runner);
    }

    /**
     * Returns null with a warning when the right view is missing. The other arguments are checked
     * by the constructor.
     */
    public static RefreshingCommand create(SvnContext app, CommandExecutor command, RunContext taskContext) {
        List listeners = new ArrayList();
        listeners.addAll(app.getChildren());
        NodeFactory tree = app.getRightView();
        if (tree == null) {
            LOGGER.warn("Command environment not valid (anymore).");
            return null;
        }

        return new RefreshingCommand(command, tree,
                app.getClientContext(),
                app.create(taskContext),
                listeners,
                app.getSettings(),
                app.getSelectionModel(),
                app.getUndoManager(),
                app.getActionRegistry(),
                app.getCurrent());
    }

    /**
     * runner, listeners, command and notifier are not checked for null.
     */
    private RefreshingCommand(CommandExecutor command,
                              NodeFactory environment,
                              ClientContext2 limo,
                              ItemRoot runner,
                              List listeners,
                              DialogDisplayer settings,
                              RefreshManager3 model,
                              EntryListProvider projectState,
                              ShellNotifier notifier,
                              ErrorTimeTracker context3) {
        super(limo, settings);
        //noinspection ConstantConditions,ConstantConditions,ConstantConditions,ConstantConditions,ConstantConditions,ConstantConditions
        if (environment == null) {
            throw new IllegalArgumentException("Argument " + "1" + " for @NotNull parameter must not be null");
        }
        //noinspection ConstantConditions,ConstantConditions,ConstantConditions,ConstantConditions,ConstantConditions,ConstantConditions
        if (limo == null) {
            throw new IllegalArgumentException("Argument " + "2" + " for @NotNull parameter must not be null");
        }
        //noinspection ConstantConditions,ConstantConditions,ConstantConditions,ConstantConditions,ConstantConditions,ConstantConditions
        if (settings == null) {
            throw new IllegalArgumentException("Argument " + "5" + " for @NotNull parameter must not be null");
        }
        //noinspection ConstantConditions,ConstantConditions,ConstantConditions,ConstantConditions,ConstantConditions,ConstantConditions
        if (model == null) {
            throw new IllegalArgumentException("Argument " + "6" + " for @NotNull parameter must not be null");
        }
        //noinspection ConstantConditions,ConstantConditions,ConstantConditions,ConstantConditions,ConstantConditions,ConstantConditions
        if (projectState == null) {
            throw new IllegalArgumentException("Argument " + "7" + " for @NotNull parameter must not be null");
        }
        //noinspection ConstantConditions,ConstantConditions,ConstantConditions,ConstantConditions,ConstantConditions,ConstantConditions
        if (context3 == null) {
            throw new IllegalArgumentException("Argument " + "9" + " for @NotNull parameter must not be null");
        }
        this.environment = environment;
        this.runner = runner;
        this.listeners = listeners;
        this.command = command;
        this.model = model;
        this.projectState = projectState;
        this.notifier = notifier;
        this.context3 = context3;
    }

    /**
     * Runs the command and refreshes the affected paths afterwards.
     *
     * @noinspection unchecked
     */
    @Override
    protected EdtRunnable execute(Context context, CommandRequest state, CancelToken cancelToken) {
        ElapsedTimer svnPerform = new ElapsedTimer();
        state.setProgress(0, 0);
        final ChangeRecorder changeRecorder = new ChangeRecorder();
        // A copy of the listener field goes into the session as its inner listeners; fireListeners
        // uses the field itself.
        List listeners = new ArrayList(this.listeners);

        NotifyCollector notifyCollector = new NotifyCollector(notifier, context3, getErrorHandler());
        CommandSession session = CommandSession.create(environment,
                getContext(),
                changeRecorder,
                runner,
                Collections.singletonList(notifyCollector),
                listeners);

        // Stays "Interrupted", with result false, if the command throws anything other than
        // SubversionException. The finally blocks still pass these values to runner.finish before
        // the exception leaves.
        String runnerMessage = "Interrupted";
        boolean result = false;

        final List projects = new ArrayList(projectState.getChildren2());
        // Each project's model is refreshed before the command runs.
        for (int i = 0, childrenSize = projects.size(); i < childrenSize; i++) {
            WorkingCopyRoot m = (WorkingCopyRoot) projects.get(i);
            model.refresh(m);
        }

        EdtRunnable executionFeedback = null;
        // Start mark; the finally block subtracts it. With 40 ms elapsed here and 540 ms there,
        // perform took 500 ms.
        long timeTakenForPerform = svnPerform.elapsed();
        try {
            executionFeedback = command.execute(context, session, changeRecorder, state, cancelToken);
            runnerMessage = session.getMessage();
            result = true;
        } catch (SubversionException e) {
            LOGGER.error(e.getMessage(), e);
            runnerMessage = ErrorMessages.describeError(e);
            handleError(e, getErrorHandler());
        } finally {
            timeTakenForPerform = svnPerform.elapsed() - timeTakenForPerform;

            // Read here so the fallback below can decide whether a full refresh is needed.
            final boolean monitorEnabled = model.isEnabled();
            for (int i = 0, projectsSize = projects.size(); i < projectsSize; i++) {
                WorkingCopyRoot m = (WorkingCopyRoot) projects.get(i);
                Set files = model.getPendingFiles(m);
                // A model that is no longer registered is skipped with a warning.
                if (files == null) {
                    LOGGER.warn("Model " + m.getName() + " not registered anymore; probably project has already been closed.");
                    continue;
                }
                for (Iterator iterator = files.iterator(); iterator.hasNext();) {
                    PathScope monitorEntry = (PathScope) iterator.next();
                    // Each pending entry is recorded with its own depth, relative to the project
                    // root.
                    changeRecorder.markWithDepth(new LocalRoot(monitorEntry.getPath(), m.getRootPath()), monitorEntry.getDepth());
                }
            }
            // Computed from the recorder at this point, before the fallback below adds the project
            // roots.
            ChangeRecorder refreshTargetsNow = collectRefreshTargets(changeRecorder);

            long timeTakenForRefreshTargetsNow = svnPerform.elapsed();
            try {
                // Every project root is marked with INFINITY depth only when no monitor is enabled
                // and no target was found.
                if (!monitorEnabled && refreshTargetsNow.isEmpty()) {
                    LOGGER.warn("No file monitor, no refresh-paths, hence doing recursive refresh.");
                    for (int i = 0, projectsSize = projects.size(); i < projectsSize; i++) {
                        WorkingCopyRoot m = (WorkingCopyRoot) projects.get(i);
                        changeRecorder.markWithDepth(new LocalRoot(RepositoryPath.root, m.getRootPath()), Depth3.INFINITY);
                    }
                }
                model.onCommit(refreshTargetsNow, state);

                FileMonitorController.refreshAll();
            } finally {
                timeTakenForRefreshTargetsNow = svnPerform.elapsed() - timeTakenForRefreshTargetsNow;

                // These run in a finally block, so they still happen if onCommit or refreshAll
                // throws.
                runner.finish(runnerMessage, result);
                fireListeners(changeRecorder, context, state);
            }
            if (LOG.isDebugEnabled()) {
                LOG.debug("Time taken to run " + command + " is " + svnPerform.elapsedText(false) + ". " +
                        "Command perform(): " + ElapsedTimer.formatDuration(timeTakenForPerform, false) + ". " +
                        "refreshTargetsNow: " + ElapsedTimer.formatDuration(timeTakenForRefreshTargetsNow, false));
            }

            // Skipped if the refresh block above throws, because that exception leaves this
            // finally block early.
            notifyCollector.refreshPending();
        }

        return executionFeedback;
    }

    /**
     * Collects the paths to refresh; paths inside an administrative directory are replaced by their root with empty depth.
     *
     * @noinspection unchecked
     */
    protected static ChangeRecorder collectRefreshTargets(ChangeRecorder nodes) {
        ChangeRecorder targets = new ChangeRecorder();
        for (Iterator iterator = nodes.paths().iterator(); iterator.hasNext();) {
            LocalRoot root = (LocalRoot) iterator.next();
            // Entries are copied, so removing them does not change nodes. Each removed entry marks
            // the root itself with EMPTY depth, and the remaining entries are then set for the
            // root.
            List list = new ArrayList(nodes.entriesFor(root));
            for (Iterator iterator2 = list.iterator(); iterator2.hasNext();) {
                PathScope path = (PathScope) iterator2.next();
                if (isWithinRoot(path.getPath(), AdminDirectory.adminDirectoryName)) {
                    iterator2.remove();
                    targets.markWithDepth(root, Depth3.EMPTY);
                }
            }
            targets.setEntries(root, list);
        }
        return targets;
    }


    /**
     * Walks up the parents recursively. Returns true when the path or any ancestor has exactly
     * that name, and false once the parent is null. For a/b/c and the name b, c fails, a/b
     * matches, and the result is true.
     */
    private static boolean isWithinRoot(RepositoryPath path, String rootName) {
        String name = path.getName();
        if (name.equals(rootName)) {
            return true;
        } else {
            RepositoryPath parent = path.getParent();
            if (parent == null) {
                return false;
            } else {
                return isWithinRoot(parent, rootName);
            }
        }
    }

    /**
     * Listeners receive the full recorder, including any fallback roots, not the filtered targets.
     */
    private void fireListeners(final ChangeRecorder changeRecorder, Context context, final CommandRequest changeInfo) {
        for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
            ((ClientEventListener) iterator.next()).onEvent(changeRecorder, context, changeInfo);
        }
    }
}
