/*
 * Turns Subversion client notifications from JavaHL into change records for a tree log sink.
 * onNotify maps each notification to a ChangeRecord and reports it at once. Update and commit
 * records are also buffered in pendingUpdates and pendingCommits. When onEvent later receives a
 * commit, revision or file event, the matching apply method fills in revisions and URLs on those
 * same record objects and then clears the buffer. Notifications must therefore arrive before the
 * completion event they belong to. Skipped items, failed externals and rejected patch hunks are
 * reported as failure notes rather than as changes.
 */
package talvatra;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.apache.subversion.javahl.ClientNotifyInformation;
import org.apache.subversion.javahl.CommitItem;
import org.apache.subversion.javahl.SubversionException;
import org.apache.subversion.javahl.types.Info;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import lombok.SneakyThrows;

public final class TreeLogNotifier extends NoOpNotifyListener {
    /**
     * Update actions whose records are kept until a revision or file event completes them.
     */
    private static final Set UPDATE_ACTIONS;

    static {
        final Set actions = new LinkedHashSet();
        actions.add(ClientNotifyInformation.Action.update_add);
        actions.add(ClientNotifyInformation.Action.update_delete);
        actions.add(ClientNotifyInformation.Action.update_update);
        UPDATE_ACTIONS = Collections.unmodifiableSet(actions);
    }

    /**
     * Commit actions whose records are kept until the commit event supplies the committed revision
     * and URLs.
     */
    private static final Set COMMIT_ACTIONS;

    static {
        final Set actions = new LinkedHashSet();
        actions.add(ClientNotifyInformation.Action.commit_added);
        actions.add(ClientNotifyInformation.Action.commit_copied);
        actions.add(ClientNotifyInformation.Action.commit_copied_replaced);
        actions.add(ClientNotifyInformation.Action.commit_deleted);
        actions.add(ClientNotifyInformation.Action.commit_modified);
        actions.add(ClientNotifyInformation.Action.commit_replaced);
        COMMIT_ACTIONS = Collections.unmodifiableSet(actions);
    }

    private static final Logger2 LOG = Loggers.getLogger("talvatra.treelog");

    /**
     * Records waiting for onEvent. Both buffers are emptied after each completion event of their
     * kind.
     */
    private final Set pendingUpdates = new HashSet();
    private final Set pendingCommits = new HashSet();

    private final ItemRoot sink;
    private final NodeFactory source;
    /**
     * Files that have already had one rejected-hunk report. The set is never cleared during this
     * notifier's life.
     */
    private final Set failedHunkFiles = new HashSet();


    public TreeLogNotifier(@NotNull final ItemRoot logger, @NotNull final NodeFactory nodeFactory) {
        this.sink = logger;
        this.source = nodeFactory;
    }

    /**
     * Lombok's SneakyThrows lets checked exceptions from the helpers propagate without being
     * declared.
     */
    @SneakyThrows
    @Override
    public void onNotify(final ClientNotifyInformation ev) {
        final ClientNotifyInformation.Action action = ev.getAction();
        // A notification without a path gets no target and is dropped below, even if it reports a
        // skip or failure.
        final File file = ev.getPath() != null
                ? new File(ev.getPath())
                : null;
        final boolean pathExists = file != null && file.exists();

        final ChangeTarget target = file != null
                ? this.source.createTarget(file, ChangedPath2.convertNodeKind(ev.getKind()))
                : null;
        // Also drops any path for which the node factory returns no target.
        if (target == null) {
            return;
        }

        if (action == ClientNotifyInformation.Action.skip) {
            // Joined error details are preferred over the plain error message, and "Skipped" is
            // the fallback when both are absent.
            String message = ev.getErrMsgDetails() != null
                    ? SvnErrorMessage.joinMessages(ev.getErrMsgDetails())
                    : ev.getErrMsg();
            if (message == null) {
                message = "Skipped";
            }

            this.sink.report(ChangeAction3.FAILED, target, message, ChangeScope.NOTE);
        } else if (action == ClientNotifyInformation.Action.failed_external) {
            this.sink.report(
                    ChangeAction3.UPDATE_MODIFY,
                    target,
                    ev.getErrMsg() != null
                            ? ErrorMessages.sanitizeMessage(ev.getErrMsg())
                            : "Failed to update external",
                    ChangeScope.NOTE);
        } else if (action == ClientNotifyInformation.Action.patch_rejected_hunk) {
            final String message = ev.getErrMsg() != null
                    ? ErrorMessages.sanitizeMessage(ev.getErrMsg())
                    : "Failed to apply hunk";
            // Only the first rejected hunk per file reaches the sink. For example, three rejected
            // hunks in one file give one report and two log warnings.
            if (this.failedHunkFiles.add(file)) {
                this.sink.report(ChangeAction3.FAILED, target, message, ChangeScope.NOTE);
            } else {
                TreeLogNotifier.LOG.warn(target + ": " + message);
            }
        } else if (!isUnchangedUpdate(ev)) {
            final boolean updateAction = TreeLogNotifier.UPDATE_ACTIONS.contains(action);
            final boolean committed = TreeLogNotifier.COMMIT_ACTIONS.contains(action);

            final Long revisionNumber;
            final Long origRevisionNumber;
            if (updateAction && pathExists) {
                revisionNumber = TreeLogNotifier.toRevision(ev.getRevision());
                origRevisionNumber = TreeLogNotifier.toRevision(ev.getOldRevision());
            } else {
                revisionNumber = TreeLogNotifier.toRevision(ev.getRevision());
                origRevisionNumber = TreeLogNotifier.toRevision(ev.getOldRevision());
            }

            final ChangeAction3 changeKind = TreeLogNotifier.toChangeKind(ev.getAction());
            // Actions that toChangeKind does not map are dropped without a report.
            if (changeKind != null) {
                final ConflictState conflictKind = TreeLogNotifier.toConflictKind(ev);
                final ChangeRecord change = new ChangeRecord(changeKind, conflictKind, target, origRevisionNumber, revisionNumber);
                // The record is reported before it is complete. The apply methods later change
                // this same object in place.
                if (committed) {
                    this.pendingCommits.add(change);
                } else if (updateAction) {
                    this.pendingUpdates.add(change);
                }
                this.sink.report(change);
            }
        }
    }

    @Override
    public void onEvent(final CommitEvent event) {
        if (event.isCommit()) {
            applyCommitted((CommitEvent2) event.getEvent());
        } else if (event.isRevision()) {
            applyUpdated((RevisionEvent) event.getEvent());
        } else if (event.isFile()) {
            applyStatus((PropertiesEvent) event.getEvent());
        }
    }

    /**
     * For update-modify records, it takes copy-source URL and revision from the event's map, keyed
     * by the record's File, and the working-copy URL from getLocalInfo. Other buffered records
     * only get the new revision, and only if their file still exists, so deleted items keep their
     * notified revision.
     */
    private void applyStatus(final PropertiesEvent result) {
        final Map copyFroms = result.getProperties();

        for (final Iterator it = this.pendingUpdates.iterator(); it.hasNext(); ) {
            final ChangeRecord change = (ChangeRecord) it.next();
            final File file = change.getPath().getFile();

            if (TreeLogNotifier.isUpdateRecord(change)) {
                // A missing map entry leaves both copy-source values null.
                final CopyFrom copyFrom = (CopyFrom) copyFroms.get(file);
                final RepoUrl origResourceUrl = copyFrom != null
                        ? copyFrom.getTarget()
                        : null;
                final Long origRevisionNumber = copyFrom != null
                        ? Long.valueOf(copyFrom.getRevision())
                        : null;

                final LocalInfo info = getLocalInfo(file);
                final RepoUrl originUrl = info != null
                        ? info.getUrl()
                        : null;

                change.update(
                        origRevisionNumber,
                        origResourceUrl,
                        result.getRevision(),
                        originUrl);
            } else {
                if (file.exists()) {
                    change.setNewRevision(result.getRevision());
                }
            }
        }

        this.pendingUpdates.clear();
    }

    /**
     * Each buffered commit record must have a CommitItem with an equal File path, otherwise a
     * BugException is thrown. An existing file gets its new URL and copy URL from the item, and
     * the committed revision. A deleted file gets the item URL as its original URL. If the item
     * has no revision, the one before the commit is used: committed r42 gives 41.
     */
    private void applyCommitted(final CommitEvent2 result) {
        if (result.getCommitInfo() != null) {
            final long committedRevisionNumber = result.getCommitInfo().getRevision();
            final Map items = TreeLogNotifier.indexByPath(result.getChangedPaths());

            for (final Iterator it = this.pendingCommits.iterator(); it.hasNext(); ) {
                final ChangeRecord changeRecord = (ChangeRecord) it.next();
                Log2.requireNonNull(changeRecord.getPath(), "Path is null");
                final File targetFile = changeRecord.getPath().getFile();
                final CommitItem commitItem = (CommitItem) items.get(targetFile);
                if (commitItem == null) {
                    throw new BugException("Commit event not found for path: " + targetFile);
                }

                RepoUrl freshSubversionUrl = null;
                Long resultingCommittedRevisionNumber = TreeLogNotifier.toRevision(commitItem.getRevision());
                Long origSubversionRevisionNumber = null;
                RepoUrl origSubversionUrl;

                if (targetFile.exists()) {
                    freshSubversionUrl = TreeLogNotifier.toUrl(commitItem.getUrl());
                    origSubversionRevisionNumber = Long.valueOf(committedRevisionNumber);
                    origSubversionUrl = TreeLogNotifier.toUrl(commitItem.getCopyUrl());
                } else {
                    origSubversionUrl = TreeLogNotifier.toUrl(commitItem.getUrl());
                }
                if (origSubversionUrl != null && resultingCommittedRevisionNumber == null) {
                    resultingCommittedRevisionNumber = Long.valueOf(committedRevisionNumber - 1);
                }
                // When no original URL could be found but a revision is known, the fresh URL
                // stands in for it.
                if (origSubversionUrl == null && resultingCommittedRevisionNumber != null) {
                    origSubversionUrl = freshSubversionUrl;
                }

                changeRecord.update(
                        resultingCommittedRevisionNumber,
                        origSubversionUrl,
                        origSubversionRevisionNumber,
                        freshSubversionUrl);
            }
        }

        // The buffer is cleared even when the event had no commit info, so those records are left
        // as first reported.
        this.pendingCommits.clear();
    }

    /**
     * Update-modify records get the working-copy URL as their current location. The original
     * location is set only when the record has an old revision. Other records get the event's
     * revision if their file still exists.
     */
    private void applyUpdated(final RevisionEvent result) {
        for (final Iterator it = this.pendingUpdates.iterator(); it.hasNext(); ) {
            final ChangeRecord record = (ChangeRecord) it.next();
            final File file = record.getPath().getFile();

            if (TreeLogNotifier.isUpdateRecord(record)) {
                final LocalInfo localInfo = getLocalInfo(file);
                if (localInfo != null) {
                    final Long origRevisionNumber = record.getOldRevision();
                    final RepoUrl originUrl = localInfo.getUrl();

                    record.updateLocations(
                            origRevisionNumber != null
                                    ? originUrl
                                    : null,
                            originUrl);
                }
            } else {
                if (file.exists()) {
                    record.setNewRevision(result.getRevision());
                }
            }
        }

        this.pendingUpdates.clear();
    }

    @Nullable
    private LocalInfo getLocalInfo(@NotNull final File file) {
        try {
            // A local context without a window; reading the info of a working copy file needs no
            // repository access.
            final Context context = Context.createDefault2();
            final Info info;
            try {
                info = context.getClient().getInfo(file);
            } finally {
                context.close();
            }

            if (info == null) {
                return null;
            }

            final LocalInfo localInfo = new LocalInfo();

            if (info.getUrl() != null) {
                localInfo.setUrl(RepoUrl.parseCanonical(info.getUrl()));
            }

            if (info.getCopyFromUrl() != null) {
                localInfo.setCopyFromUrl(RepoUrl.parseCanonical(info.getCopyFromUrl()));
            }

            return localInfo;
        } catch (SubversionException e) {
            TreeLogNotifier.LOG.error("Error retrieving local info for file: " + file.getAbsolutePath(), e);
        }

        return null;
    }

    private static boolean isUpdateRecord(final ChangeRecord changeRecord) {
        return ChangeAction3.UPDATE_MODIFY == changeRecord.getType();
    }

    private static boolean isIgnorableStatus(final ClientNotifyInformation.Status status) {
        return status == ClientNotifyInformation.Status.unchanged
                || status == ClientNotifyInformation.Status.inapplicable
                || status == ClientNotifyInformation.Status.unknown;
    }

    /**
     * True only for update_update notifications whose content and property states are both
     * unchanged, inapplicable or unknown.
     */
    public static boolean isUnchangedUpdate(final ClientNotifyInformation ev) {
        return ev.getAction() == ClientNotifyInformation.Action.update_update
                && TreeLogNotifier.isIgnorableStatus(ev.getContentState())
                && TreeLogNotifier.isIgnorableStatus(ev.getPropState());
    }

    @Nullable
    private static ChangeAction3 toChangeKind(final ClientNotifyInformation.Action action) {
        if (action == ClientNotifyInformation.Action.add) {
            return ChangeAction3.ADD;
        }
        if (action == ClientNotifyInformation.Action.commit_added) {
            return ChangeAction3.COMMIT_ADD;
        }
        if (action == ClientNotifyInformation.Action.commit_copied) {
            return ChangeAction3.COMMIT_ADD;
        }
        if (action == ClientNotifyInformation.Action.commit_deleted) {
            return ChangeAction3.COMMIT_DELETE;
        }
        if (action == ClientNotifyInformation.Action.commit_modified) {
            return ChangeAction3.COMMIT_MODIFY;
        }
        if (action == ClientNotifyInformation.Action.commit_replaced) {
            return ChangeAction3.REPLACE;
        }
        if (action == ClientNotifyInformation.Action.commit_copied_replaced) {
            return ChangeAction3.REPLACE;
        }
        if (action == ClientNotifyInformation.Action.copy) {
            return ChangeAction3.COPY;
        }
        if (action == ClientNotifyInformation.Action.delete) {
            return ChangeAction3.DELETE;
        }
        if (action == ClientNotifyInformation.Action.locked) {
            return ChangeAction3.LOCK;
        }
        if (action == ClientNotifyInformation.Action.revert) {
            return ChangeAction3.REVERT;
        }
        if (action == ClientNotifyInformation.Action.resolved) {
            return ChangeAction3.RESOLVE;
        }
        if (action == ClientNotifyInformation.Action.unlocked) {
            return ChangeAction3.UNLOCK;
        }

        if (action == ClientNotifyInformation.Action.update_add) {
            return ChangeAction3.UPDATE_ADD;
        }
        if (action == ClientNotifyInformation.Action.update_delete) {
            return ChangeAction3.UPDATE_DELETE;
        }
        if (action == ClientNotifyInformation.Action.update_update) {
            return ChangeAction3.UPDATE_MODIFY;
        }

        if (action == ClientNotifyInformation.Action.property_added) {
            return ChangeAction3.PROPERTY_MODIFY;
        }
        if (action == ClientNotifyInformation.Action.property_deleted) {
            return ChangeAction3.PROPERTY_MODIFY;
        }
        if (action == ClientNotifyInformation.Action.property_modified) {
            return ChangeAction3.PROPERTY_MODIFY;
        }

        if (action == ClientNotifyInformation.Action.upgraded_path) {
            return ChangeAction3.UPGRADE;
        }

        if (action == ClientNotifyInformation.Action.tree_conflict) {
            return ChangeAction3.UPDATE_MODIFY;
        }

        if (action == ClientNotifyInformation.Action.patch) {
            return ChangeAction3.UPDATE_MODIFY;
        }

        return null;
    }

    @Nullable
    private static Long toRevision(final long revisionNumber) {
        return revisionNumber != -1
                ? Long.valueOf(revisionNumber)
                : null;
    }

    @Nullable
    private static RepoUrl toUrl(@SuppressWarnings("TypeMayBeWeakened") @Nullable final String url) {
        try {
            return url != null
                    ? RepoUrl.parseCanonical(url)
                    : null;
        } catch (final SubversionException ex) {
            return null;
        }
    }

    /**
     * Only tree conflicts and conflicted content count. A conflicted property state still gives
     * NORMAL.
     */
    private static ConflictState toConflictKind(final ClientNotifyInformation ev) {
        if (ev.getAction() == ClientNotifyInformation.Action.tree_conflict) {
            return ConflictState.CONFLICTED;
        }
        if (ev.getContentState() == ClientNotifyInformation.Status.conflicted) {
            return ConflictState.CONFLICTED;
        }
        return ConflictState.NORMAL;
    }

    /**
     * Keys each item by a File built from its path so that it matches the records' files. For a
     * duplicate path, the later item wins. A null set gives an empty, immutable map.
     */
    private static Map indexByPath(@SuppressWarnings("TypeMayBeWeakened") @Nullable final Set items) {
        if (items == null) {
            return Collections.emptyMap();
        }
        final Map m = new HashMap();
        for (final Iterator it = items.iterator(); it.hasNext(); ) {
            final CommitItem commitItem = (CommitItem) it.next();
            m.put(new File(commitItem.getPath()), commitItem);
        }
        return m;
    }
}
