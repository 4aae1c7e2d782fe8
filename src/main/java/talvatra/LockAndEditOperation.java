/*
 * Opens selected files in their configured external tools, first locking those that carry
 * svn:needs-lock. lockAndEdit builds one OpenFileTask for each file that has a tool and collects
 * the regular files that need a lock. It then either schedules an operation with no lock targets
 * or shows a warning dialog whose handler schedules one with the chosen targets. perform locks the
 * targets, reports per-file failures and checks that every file reached the OWN lock state. Only
 * after that does it refresh file monitoring and run the open tasks.
 */
package talvatra;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.subversion.javahl.SubversionException;
import org.apache.subversion.javahl.types.Info;
import org.apache.subversion.javahl.types.Revision;
import org.jetbrains.annotations.NotNull;
import lombok.SneakyThrows;

public final class LockAndEditOperation implements Operation {
    /**
     * Holds the open tasks built by lockAndEdit, run at the end of perform; the files to lock are
     * kept separately in lockTargets.
     */
    private final List targets;
    /**
     * When empty, perform skips locking and the task item entirely and only runs the open tasks.
     */
    private final Set lockTargets;
    private final NodeFactory session;
    private final String comment;
    private final boolean stealLock;
    private final boolean force;
    private final ProjectWorkspace host;

    @SuppressWarnings("unchecked")
    public static void lockAndEdit(final @NotNull List roots, final @NotNull ProjectWorkspace workspace,
                                   final @NotNull PropertySettingsHost settings,
                                   final @NotNull ActionContext context,
                                   final @NotNull MessageEditorFactory dataListener) {
        // tasks gets one entry for each file with a matching tool; editFiles gets the files whose
        // status says they need a lock.
        final List tasks = new ArrayList();
        final List editFiles = new ArrayList();

        final ClientContext2 clientContext = context.getClientContext();
        final Context session = clientContext.getSession();
        final NodeFactory nodeFactory;
        try {
            // Read inside the try so the session is closed even when this call fails.
            nodeFactory = context.getNodeFactory();

            for (final LocalRoot target : (List<LocalRoot>) roots) {
                final File file = target.getFile();
                // Only regular files are checked for the lock property; other paths still get a
                // tool lookup, with isCommittable false.
                final boolean isCommittable = file.isFile();

                if (isCommittable) {
                    try {
                        if (needsLockFor(target, session)) {
                            editFiles.add(target);
                        }
                    } catch (final SubversionException e) {
                        // A failed status lookup is only logged, and the file is then treated as
                        // not needing a lock.
                        CommandExecutor.log.debug(e.getMessage());
                    }
                }

                final ExternalTool tool = settings.getMessages().findTool(file.getName(), isCommittable);
                if (tool == null) {
                    // A file without a tool opens nothing, but if it needed a lock it stays in
                    // editFiles and is locked with the others.
                    continue;
                }

                final SvnResource revision = TranslatedFile.forFile(target, clientContext);
                final EncodingHandler revisionContext = settings.getUiContext().createHandler(revision);

                // OpenFileTask resolves the file from this map, and the tool receives the path,
                // the ASCII URI and the encoding chosen by the file's handler.
                final Map pathMap = new HashMap();
                ExternalTool.FILE_PATH_KEY.putInto(file.getAbsolutePath(), pathMap);
                ExternalTool.FILE_URI_KEY.putInto(file.toURI().toASCIIString(), pathMap);
                ExternalTool.ENCODING_KEY.putInto(revisionContext.getEffectiveEncoding(), pathMap);

                final ExternalCommand fileStarter = tool.getFileStarter();
                tasks.add(new OpenFileTask(pathMap, fileStarter, context));
            }
        } finally {
            // Closed on every path out of the loop, including an exception from a lookup.
            session.close();
        }

        // If no file matched a tool, nothing is scheduled, and that includes the lock prompt.
        if (tasks.isEmpty()) {
            return;
        }

        if (editFiles.isEmpty()) {
            // Nothing to lock, so the operation gets an empty set, a null comment and both flags
            // false, and perform just runs the tasks.
            final LockAndEditOperation operation = new LockAndEditOperation(tasks, Collections.emptySet(), null,
                    false, false, workspace, nodeFactory);
            SimpleOperationCommand.schedule(context, operation);
        } else {
            final String message;
            // With three files the text reads "You have selected 3 files which require locking
            // before editing."
            if (editFiles.size() == 1) {
                message = "You have selected a file which requires locking before editing. " +
                        "Without locking it may only be viewed read-only.";
            } else {
                message = "You have selected " + editFiles.size() + " files which require locking before editing. " +
                        "Without locking they may only be viewed read-only.";
            }

            final MergeOptionsDialog lockDialog = new MergeOptionsDialog(message, dataListener, context.getDialogDisplayer());
            // The handler schedules the operation on OK with the flagged files and on cancel with
            // none, so the files are opened either way.
            lockDialog.show(new LockWarningDialogHandler(editFiles, lockDialog, context,
                    tasks, workspace, nodeFactory));
        }
    }

    /**
     * Returns true only for a property-versioned entry with no lock whose svn:needs-lock property,
     * read at the WORKING revision, has non-empty text.
     */
    public static boolean needsLock(final @NotNull RemoteStatus status, final @NotNull Context session)
            throws SubversionException {
        if (status.isPropVersioned() && !status.hasLock()) {
            final PropertyEntry2 needsLockInfo = PropertyFetcher.fetchProperty(status.getTargetFile(),
                    "svn:needs-lock", Revision.WORKING, false, session);
            // For example, a value of "*" gives true, while a missing property or a null or empty
            // value gives false.
            return (needsLockInfo != null && StringUtils.nullToEmpty(needsLockInfo.getText()).length() > 0);
        } else {
            return false;
        }
    }

    LockAndEditOperation(final @NotNull List tasks, final @NotNull Set targets, final String comment,
                         final boolean stealLock, final boolean force, final @NotNull ProjectWorkspace host,
                         final @NotNull NodeFactory session) {
        this.targets = tasks;
        this.lockTargets = targets;
        this.comment = comment;
        this.stealLock = stealLock;
        this.force = force;
        this.host = host;
        this.session = session;
    }

    @SneakyThrows
    @Override
    @SuppressWarnings("unchecked")
    public EdtRunnable perform(final Context context, final CommandRequest state,
                                   final CancelToken progressCallback3) {
        if (lockTargets.size() > 0) {
            boolean completed = false;
            // These defaults stay in place when anything below throws, so the finally block
            // reports "Interrupted" as not completed.
            String message = "Interrupted";

            final ItemRoot taskItemRoot = host.create(RunContext.create("Lock and Edit"));

            try {
                final TreeLogNotifier logNotifier = new TreeLogNotifier(taskItemRoot, session);
                final NotifyQueue notifyQueue = new NotifyQueue(logNotifier);
                final LockNotifier notifier = new LockNotifier(session, notifyQueue);
                final SvnClientAdapter client = context.createClient(notifier);

                final List lockFiles = PathUtils.toFiles(lockTargets);
                final LinkedHashSet lockFileSet = new LinkedHashSet(lockFiles);

                if (stealLock) {
                    // When the steal flag is set, updateRevisions is called first for the same
                    // files, at HEAD with empty depth.
                    client.updateRevisions(lockFileSet, Revision.HEAD, Depth3.EMPTY,
                            true, false, false, false);
                }

                // Issues the request for lockTargets with the dialog's comment and force flag;
                // failures are collected by the LockNotifier passed to the client.
                client.setLogMessage(lockTargets, comment, force);

                final Map lockFailures = notifier.getLockFailures();

                // Sorted with LocalRootComparator so failures are reported in a stable order.
                final List failedKeys = CollectionUtils.sortedCopy(lockFailures.keySet(), LocalRootComparator.INSTANCE);
                for (final LocalRoot failedKey : (List<LocalRoot>) failedKeys) {
                    final String failureMessage = (String) lockFailures.get(failedKey);
                    taskItemRoot.report(ChangeAction3.FAILED, new ChangeTarget(failedKey, false), failureMessage, ChangeScope.ERROR);
                }

                for (final File target : (List<File>) lockFiles) {
                    final Info info = PathResolver2.getInfo(target, context);
                    final String token = (info.getLock() != null ? info.getLock().getToken() : null);
                    // A file whose lock token does not give the OWN state aborts the whole run, so
                    // none of the open tasks below are run.
                    if (StatusUtils.computeLockState(token, null, false) != LockStatus.OWN) {
                        throw new TalvaTraException("At least one file could not be locked.",
                                "Editing of the selected file(s) has been cancelled.");
                    }
                }

                completed = true;
                message = "Locked files";

                for (final LocalRoot lockTarget : (Set<LocalRoot>) lockTargets) {
                    // Each locked file is announced to the monitor at empty depth, followed by a
                    // single refreshAll.
                    FileMonitorController.notifyChange(lockTarget.getFile(), Depth3.EMPTY);
                }
                FileMonitorController.refreshAll();
            } finally {
                // Always closes the task item, with "Locked files" and true only when every check
                // above passed.
                taskItemRoot.complete(message, completed);
            }
        }

        // Reached only if locking did not throw; each open task runs in list order.
        for (final Launchable runnable : (List<Launchable>) targets) {
            runnable.run();
        }

        return null;
    }

    private static boolean needsLockFor(final LocalRoot file, final @NotNull Context session)
            throws SubversionException {
        // A null status means no lock is needed.
        final RemoteStatus status = FileLocator.locate(file.getFile(), session);
        return status != null && needsLock(status, session);
    }
}
