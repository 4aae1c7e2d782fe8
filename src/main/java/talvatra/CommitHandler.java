/*
 * Commit action with three entry points, one for each kind of target. Tree targets go through
 * CommitCheckCallback, list items through a reminder about committable entries left unselected,
 * and change set selections through the change set store. Each route can end in a change set view,
 * but when the common ancestor's URL lies in tags, the user must first confirm in a
 * TimedConfirmDialog. The status set and change-kind set fixed at construction decide which
 * entries count as committable, both for isApplicable and for the reminder search.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class CommitHandler extends MultiActionHandler {

    private static final Logger2 log = Loggers.getLogger("talvatra.command.commit");

    /**
     * These fields are package-private so that CommitEdtCallback can pass the same collaborators
     * into ChangeSetView.create; startCommit passes them in the same order.
     */
    final CommandRunner2 client;
    private final DialogDisplayer owner;
    final PanelFactory entryCache;
    final LocatorSource cache;
    final Comparator entryComparator;
    final CommitEnvironment settings;
    final ChooserContext eventBus;
    /**
     * The table whose items filterSelectedMoves reads and whose selected row resolveBaseEntry
     * prefers as the base entry.
     */
    private final TableView selection;
    final ProjectHolder workingCopy;
    /**
     * A status in this set marks a status entry as committable: filterCandidates and
     * filterSelectedMoves keep entries whose status is in it and is not UNCHANGED.
     */
    private final Set excludedPaths;
    /**
     * Change kinds that make a list entry committable in filterCandidates, matched against
     * FileNode2.getChangeType().
     */
    private final Set excludedNames;

    public CommitHandler(@NotNull ActionState viewModel, CommandRunner2 client, @NotNull CommitEnvironment settings, @NotNull DialogDisplayer owner, ChooserContext eventBus, TableView selection, LocatorSource cache, PanelFactory entryCache, ProjectHolder workingCopy, Comparator entryComparator, @NotNull ActionContext repoContext) {
        super(viewModel, repoContext);
        this.client = client;
        this.eventBus = eventBus;
        this.selection = selection;
        this.cache = cache;
        this.entryCache = entryCache;
        this.workingCopy = workingCopy;
        this.entryComparator = entryComparator;
        this.owner = owner;
        this.settings = settings;
        // Both sets are read once here from the repository context's expired flag; later changes
        // of that flag are not picked up by this handler.
        this.excludedPaths = CommitOperation2.getStates(repoContext.getExpirable().isExpired());
        this.excludedNames = CommitOperation2.getNodeKinds(repoContext.getExpirable().isExpired());
        this.initialize();
    }

    @Override
    protected boolean isApplicable(@NotNull ListTargets target, @NotNull TargetSet treeModel, @NotNull SelectionState selection) {
        // Any one of the three checks is enough; each looks at a different kind of target,
        // matching the three perform methods.
        final boolean filesToCommit = target.containsAny(this.excludedPaths);
        final boolean entriesToCommit = treeModel.matchesAny(this.excludedNames);
        final boolean nodesToCommit = selection.hasItems(false);
        return filesToCommit || entriesToCommit || nodesToCommit;
    }

    @Override
    protected void performWithTargets(@NotNull ActionState viewModel, @NotNull TargetSet treeModel) {
        // The tree targets become the selected paths of a CommitCheckCallback, which runs the tag
        // check and then opens the view.
        final Set unselectedEntries = treeModel.getTargets();
        final CommitCheckCallback callback = new CommitCheckCallback(this, unselectedEntries);
        SimpleOperationCommand.schedule(this.context, callback);
    }

    @Override
    protected void perform(@NotNull ActionState viewModel, @NotNull ListTargets target) {
        final List paths = target.getItems();
        // The runnable calls commitEntries with a null message. confirmBeforeCommit receives the
        // items as action and the runnable as paths, and may run the commit at once or only after
        // the reminder dialog.
        final Runnable action = new CommitRunnable(this, paths);
        this.confirmBeforeCommit(paths, this.context.getChangeEvent(), action);
    }

    @Override
    protected void performWithState(@NotNull ActionState viewModel, @NotNull SelectionState selection) {
        final ChangeSetStore repository = this.context.getChangeEvent().getChangeSetStore();
        // With no change set store, a fresh Object serves as the lock, so the block then excludes
        // no other thread.
        final Object lock = repository != null ? repository.getLock() : new Object();
        synchronized (lock) {
            final ChangeSet changeSet = selection.getRevision();
            // Items of the selected change set are mapped back to current rows. An item with no
            // row left is logged and skipped, so only rows still present are committed, together
            // with the change set's message.
            if (selection.hasItems(true)) {
                final Set unselectedEntries = new HashSet();
                final ProjectState pathResolver = Assertions.requireNonNull(this.context.getChangeEvent());
                for (LocalRoot fileItem : (Set<LocalRoot>)changeSet.getItems()) {
                    final DriveApplicabilityList driveList = Assertions.requireNonNull(pathResolver.getDriveList());
                    final FileRowSource item = NodeUtil.findNodeByRevision(driveList, fileItem, null);
                    if (item != null) {
                        unselectedEntries.add(item);
                    }
                    else {
                        CommitHandler.log.warn("Skipping '" + fileItem + "', as there does no more entry exists.");
                    }
                }
                this.commitEntries(unselectedEntries, changeSet.getMessage());
            }
            else if (selection.getTargetPath() != null) {
                this.commitEntries(Collections.singletonList(selection.getTargetPath()), changeSet.getMessage());
            }
        }
    }

    /**
     * Tag check shared by the list and change set routes. If the common ancestor's URL is in tags,
     * the view opens only through DeferredCommit after the warning dialog; otherwise it opens
     * right away. A null common ancestor skips the check.
     */
    void commitEntries(Collection paths, final String message) {
        final FileNode2 commonAncestor = NodeUtil.getCommonAncestor(paths);
        if (commonAncestor != null && this.isLockedEntry(this.context, commonAncestor.getUrl())) {
            final TimedConfirmDialog dialog = this.createDialog(this.context.getDisplayer());
            final DeferredCommit action = new DeferredCommit(this, paths, message);
            dialog.openThen(action);
            // Returning here keeps startCommit from also running directly.
            return;
        }
        this.startCommit(paths, message);
    }

    void startCommit(final Collection paths, final String message) {
        // The paths are copied into a new set, so duplicates collapse and the view gets its own
        // collection. Unlike commitNow, this passes false as the second argument and the caller's
        // message, which may be null.
        final BaseDialog changeSetView = ChangeSetView.create(new HashSet(paths), false, message, this.workingCopy.getProject(), this.client, this.settings, this.entryCache, this.cache, this.eventBus, this.entryComparator, this.context, this.owner);
        changeSetView.show(DialogOptionHandler.DUMMY);
    }

    /**
     * Returns true only when a layout is found for the URL and its matcher places the URL in tags.
     * A null URL or a missing layout gives false, and the commit then goes ahead without
     * confirmation.
     */
    boolean isLockedEntry(final ActionContext context, final RepoUrl entryUrl) {
        if (entryUrl == null) {
            return false;
        }
        final TagBranchLayout fileLayout = context.getLayouts().findLayout(entryUrl, true);
        if (fileLayout == null) {
            return false;
        }
        return fileLayout.getMatcher().isInTags(entryUrl);
    }

    /**
     * The null sits where confirmBeforeCommit passes its "Don't remind me again" text, so this tag
     * warning offers no such choice.
     */
    TimedConfirmDialog createDialog(final DialogDisplayer displayer) {
        return new TimedConfirmDialog(CommitMessages.commitTitle(), CommitMessages.tagWarningQuestion(), CommitMessages.tagWarningText(), CommitMessages.continueButton(), false, null, displayer);
    }

    private void confirmBeforeCommit(Collection action, ProjectState r, Runnable paths) {
        final CommitOptions connector = this.settings.getOptions2();
        final FilterMode filterMode = connector.getFilterMode();
        // With the filter off, no search is done and the commit runs at once.
        if (filterMode == FilterMode.OFF) {
            paths.run();
            return;
        }
        FileRowSource unselectedEntry = null;
        final List nodes = r.getNodes();
        // Stops at the first tree node that yields a suggestion; later nodes are not searched.
        for (Object next : nodes) {
            final TreeNode treeNode = (TreeNode)next;
            unselectedEntry = findUnselectedSuggestion(action, treeNode, r.getChangeSetStore(), filterMode);
            if (unselectedEntry != null) {
                break;
            }
        }
        if (unselectedEntry == null) {
            paths.run();
            return;
        }
        final LocalRoot fileItem = unselectedEntry.getFileItem();
        final String commitWord = CommitMessages.commitWord();
        final String modifiedFilesQuestion = CommitMessages.modifiedFilesQuestion();
        final String selectAllWarning = CommitMessages.selectAllWarning(fileItem);
        final String continueProceed = CommitMessages.continueProceed();
        // The dialog names only the one suggested entry. ReminderOptionHandler resets the options
        // when the dialog's perform() is true and then runs the commit.
        final TimedConfirmDialog backgroundJob = new TimedConfirmDialog(commitWord, modifiedFilesQuestion, selectAllWarning, continueProceed, false, "Don't remind me again", this.context.getDisplayer());
        final ReminderOptionHandler action2 = new ReminderOptionHandler(this, commitWord, modifiedFilesQuestion, backgroundJob, connector, paths);
        backgroundJob.openThen(action2);
    }

    private FileRowSource findUnselectedSuggestion(Collection unselectedEntries, TreeNode treeNode, ChangeSetStore changeSetStore, FilterMode filterMode) {
        final Set selectedMoves = filterSelectedMoves(this.excludedPaths, this.selection);
        // no reminder if only a part of the listed entries has been chosen
        if (selectedMoves.containsAll(unselectedEntries)) {
            // Example: with committable table items {a,b,c}, choosing {a,b} returns null here,
            // while choosing {a,b,c} or {a,d} goes on to the search.
            if (!unselectedEntries.containsAll(selectedMoves)) {
                return null;
            }
        }
        final FileNode2 firstItem = resolveBaseEntry(this.selection, treeNode);
        final Set candidates = filterCandidates(this.excludedNames, this.excludedPaths, treeNode, firstItem, filterMode, changeSetStore);
        // Order matters. Pruning first drops candidates on the chains of chosen entries; then the
        // table's committable items and the chosen entries themselves are removed, leaving only
        // unchosen candidates.
        pruneCopies(candidates, unselectedEntries);
        candidates.removeAll(selectedMoves);
        candidates.removeAll(unselectedEntries);
        if (candidates.isEmpty()) {
            return null;
        }
        final List list = new ArrayList(candidates);
        // The entry reported is the first under FileRowSourceComparator, not whichever the hash
        // set happens to yield first.
        Collections.sort(list, new FileRowSourceComparator());
        return (FileRowSource)list.get(0);
    }

    /**
     * Prefers the item of the table's selected row. It falls back to the tree node's own node when
     * the selected element is not a RowProvider or the row has no item.
     */
    private static FileNode2 resolveBaseEntry(TableView table, TreeNode treeNode) {
        final Object o = table.getSelectedElement();
        if (!(o instanceof RowProvider)) {
            return treeNode.getNode();
        }
        final FileNode2 entry = ((RowProvider)o).getItem();
        if (entry == null) {
            return treeNode.getNode();
        }
        return entry;
    }

    /**
     * Keeps only entries that are committable under the filter mode and that the change set store
     * does not assign to a change set. A status entry survives only in DIRECTORIES_AND_FILES mode
     * with a status in omitPaths other than UNCHANGED. A list entry needs a kind of its own change
     * (not UNCHANGED) in omitNodeKinds, and in DIRECTORIES_UP mode must be an ancestor or a
     * descendant of firstEntry.
     */
    private static Set filterCandidates(Set omitNodeKinds, Set omitPaths, TreeNode treeNode, FileNode2 firstEntry, FilterMode filterMode, ChangeSetStore nodeFactory) {
        final Set selected = new HashSet();
        // The same set is passed for both collection targets, so all collected rows land in one
        // set. firstEntry must be non-null, since its working copy is read first.
        treeNode.collectInto(firstEntry.getWorkingCopy(), selected, selected);
        final Iterator iterator = selected.iterator();
        while (iterator.hasNext()) {
            final FileRowSource next = (FileRowSource)iterator.next();
            if (next instanceof StatusEntry2) {
                final NodeStatus2 status = ((StatusEntry2)next).getNodeStatus();
                if (filterMode != FilterMode.DIRECTORIES_AND_FILES || status == NodeStatus2.UNCHANGED || !omitPaths.contains(status)) {
                    iterator.remove();
                    continue;
                }
            }
            else {
                final FileNode2 listEntry = (FileNode2)next;
                final ChangeType nodeKind = listEntry.getChangeType();
                if (nodeKind == null || nodeKind == ChangeType.UNCHANGED || !omitNodeKinds.contains(nodeKind)) {
                    iterator.remove();
                    continue;
                }
                if (filterMode == FilterMode.DIRECTORIES_UP && !firstEntry.getFileItem().isAncestorOf(listEntry.getFileItem(), true) && !listEntry.getFileItem().isAncestorOf(firstEntry.getFileItem(), true)) {
                    iterator.remove();
                    continue;
                }
            }
            // Without a change set store, every row still present here is kept.
            if (nodeFactory == null || nodeFactory.findFor(next.getFileItem()) == null) {
                continue;
            }
            iterator.remove();
        }
        return selected;
    }

    private static Set filterSelectedMoves(Set omitPaths, TableView treeTable) {
        // Every table item is cast to StatusEntry2, so the table must hold only status entries.
        final Set selected = new HashSet(treeTable.getTableItems());
        // Iterates over a copy so that removals from selected do not invalidate the iterator.
        final Iterator iterator = new HashSet(selected).iterator();
        while (iterator.hasNext()) {
            final StatusEntry2 entry = (StatusEntry2)iterator.next();
            final NodeStatus2 status = entry.getNodeStatus();
            if (status == NodeStatus2.UNCHANGED || !omitPaths.contains(status)) {
                selected.remove(entry);
            }
        }
        return selected;
    }

    /**
     * Removes each FileNode2 candidate that lies on the chain of a chosen entry (other than that
     * entry itself) and whose kind is one of the six listed below. Example: choosing /a/b/c with
     * an ADDED candidate at /a/b on its chain drops /a/b, so the reminder never points there.
     */
    private static void pruneCopies(Set items, Collection excludedTreeModel) {
        final Map map = new HashMap();
        for (FileRowSource listEntry : (Set<FileRowSource>)items) {
            map.put(listEntry.getFileItem(), listEntry);
        }
        for (FileRowSource statusEntry : (Collection<FileRowSource>)excludedTreeModel) {
            final LocalRoot entry = statusEntry.getFileItem();
            final List entryChain = LocalRoot.getChain(entry);
            for (LocalRoot matchingTreeNode : (List<LocalRoot>)entryChain) {
                final LocalRoot parentEntry = matchingTreeNode;
                if (!parentEntry.equals(entry)) {
                    // Candidates are indexed by path so each chain element is found directly; a
                    // removed candidate is also dropped from the map.
                    final FileNode2 matchingEntry = (FileNode2)map.get(matchingTreeNode);
                    if (matchingEntry == null) {
                        continue;
                    }
                    final ChangeType nodeKind = matchingEntry.getChangeType();
                    if (nodeKind != ChangeType.ADDED && nodeKind != ChangeType.MODIFIED && nodeKind != ChangeType.DELETED && nodeKind != ChangeType.MOVED && nodeKind != ChangeType.COPIED && nodeKind != ChangeType.REPLACED) {
                        continue;
                    }
                    map.remove(matchingTreeNode);
                    items.remove(matchingEntry);
                }
            }
        }
    }
}
