/*
 * Collects the FileNode2 items in the selection and works out which change set they all share. It
 * then opens MoveToChangeSetDialog with that set preselected. The result is applied only when the
 * dialog is affirmed: under the store lock the files' local roots are moved with setActive, and
 * after the lock is released the project state fires a change. Both isEnabled and execute need an
 * open project state and at least one selected file node.
 */
package talvatra;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Moves the selected files to a new or another existing change set, or removes them from their
 * change set, as chosen in the move-to-change-set dialog.
 */
public final class ChangeSetAssignmentAction extends BaseActionHandler {
    private final HasTarget locator;
    private final SpellCheckerSource spellChecker;
    private final ActionContext context;
    private final ChooserContext chooser;

    /**
     * Null without the licensed features, as ChangeSetPropertiesAction.create is.
     */
    @Nullable
    public static ChangeSetAssignmentAction create(@NotNull ActionState state, @NotNull HasTarget locator,
                                                   @NotNull SpellCheckerSource spellChecker, @NotNull ActionContext context,
                                                   @NotNull ChooserContext chooser) {
        // Returns null when the context's expirable is disabled, so callers must handle a missing
        // action.
        return !context.getExpirable().isEnabled() ? null : new ChangeSetAssignmentAction(state, locator, spellChecker, context, chooser);
    }

    private ChangeSetAssignmentAction(@NotNull ActionState state, @NotNull HasTarget locator,
                                      @NotNull SpellCheckerSource spellChecker, @NotNull ActionContext context,
                                      @NotNull ChooserContext chooser) {
        super(state);
        this.locator = locator;
        this.spellChecker = spellChecker;
        this.context = context;
        this.chooser = chooser;
        // Computes the first enabled state from the selection as it is at construction.
        updateEnabledState();
    }

    @Override
    protected boolean isEnabled(@NotNull ActionState state) {
        return context.getChangeEvent() != null && !getFiles(state).isEmpty();
    }

    @Override
    protected void execute(@NotNull ActionState state) {
        final ProjectState changeEvent = context.getChangeEvent();
        final Set files = getFiles(state);
        // Checks the isEnabled conditions again, so a closed project or an empty selection makes
        // execute do nothing.
        if (changeEvent == null || files.isEmpty()) {
            return;
        }
        final ChangeSetStore store = changeEvent.getChangeSetStore();
        // Change sets hold LocalRoot items, so each file node is mapped to its local root. Nodes
        // that give equal roots collapse into one item of the set.
        final Set items = new HashSet();
        for (Iterator it = files.iterator(); it.hasNext(); ) {
            items.add(((FileNode2) it.next()).getLocalRoot());
        }

        // The files' change set is preselected when they all share one.
        final List changeSets;
        ChangeSet current = null;
        boolean inChangeSet = false;
        // The list and every per-item lookup are read under one lock, so the dialog sees a single
        // consistent state of the store.
        synchronized (store.getLock()) {
            changeSets = store.getChangeSets();
            boolean first = true;
            for (Iterator it = items.iterator(); it.hasNext(); ) {
                ChangeSet changeSet = store.findFor((LocalRoot) it.next());
                inChangeSet |= changeSet != null;
                // current stays the first item's change set only while every later item has the
                // same one, and once it is null it stays null. For example, sets A, A, B give A,
                // then A, then null. inChangeSet is true if any item has a set.
                current = first || current == changeSet ? changeSet : null;
                first = false;
            }
        }

        FileNode2 commonAncestor = NodeUtil.getCommonAncestor(files);
        // The dialog gets the URL of the files' common ancestor, or null when NodeUtil finds no
        // ancestor.
        RepoUrl url = commonAncestor != null ? commonAncestor.getUrl() : null;
        final MoveToChangeSetDialog dialog = new MoveToChangeSetDialog(changeSets, url, current, locator, chooser, spellChecker,
                                                                       files, inChangeSet, context.getDisplayer());
        dialog.show(new OkCancelHandler() {
            @Override
            protected void onAffirm() {
                ChangeSetDescriptor target = dialog.getPath();
                // Without a target the files are removed from their change set.
                synchronized (store.getLock()) {
                    // getOrCreate runs inside the same lock as setActive, so finding or creating
                    // the target and moving the items happen as one step. true then removes sets
                    // left empty, but only those marked deleteWhenEmpty.
                    store.setActive(items, target != null ? store.getOrCreate(target) : null, true);
                }
                // Listeners are notified only after the store lock has been released.
                changeEvent.fireChanged();
            }
        });
    }

    @NotNull
    private static Set getFiles(@NotNull ActionState state) {
        // Nodes that are not FileNode2 are skipped; an empty result disables the action and makes
        // execute return early.
        Set files = new HashSet();
        for (Iterator it = state.getNodes(false).iterator(); it.hasNext(); ) {
            Object node = it.next();
            if (node instanceof FileNode2) {
                files.add(node);
            }
        }
        return files;
    }
}
