/*
 * Opens the tag browser for one selected entry. It applies when a single entry has a repository
 * URL or its parent has one. Performing it resolves that entry and checks it against the source
 * cache through LayoutDismisser. When a layout is delivered, TagSelectionCallback opens
 * TagBrowserDialog.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TagBrowserNode extends ActionHandler2 {
    final MessageEditorFactory viewContext;
    private final TagBrowserSource treeSource;

    @Nullable
    public static TagBrowserNode create(@NotNull ActionState state, @NotNull TagBrowserSource treeSource, @NotNull ActionContext context, @NotNull MessageEditorFactory viewContext) {
        if (state == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (treeSource == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (context == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else if (viewContext == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        } else {
            // A disabled expirable yields null instead of an action, so callers must handle a
            // missing result.
            return !context.getExpirable().isEnabled() ? null : new TagBrowserNode(state, treeSource, context, viewContext);
        }
    }

    private TagBrowserNode(@NotNull ActionState state, @NotNull TagBrowserSource treeSource, @NotNull ActionContext context, @NotNull MessageEditorFactory viewContext) {
        super(state, context);
        if (state == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (treeSource == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (context == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else if (viewContext == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        } else {
            this.viewContext = viewContext;
            this.treeSource = treeSource;
            // initialize runs only after both fields are set.
            this.initialize();
        }
    }

    @Override
    protected boolean isApplicable(ListTargets targets, TargetSet set) {
        // The list's single target is preferred; the target set is used only when the list has
        // none.
        AbstractEntry node = targets.getSingle() != null ? targets.getSingle() : set.getSingleTarget();
        if (node == null) {
            return false;
        } else if (node.getReposUrl() != null) {
            return true;
        } else {
            FileNode2 parent = NodeUtil.getParent(node);
            return parent != null && parent.getReposUrl() != null;
        }
    }

    @Override
    protected void perform(ActionState state, ListTargets targets) {
        StatusEntry2 node = Log2.requireNonNull(targets.getSingle());
        this.populateTree(node, this.treeSource);
    }

    @Override
    protected void performWithTargets(ActionState state, TargetSet set) {
        AbstractEntry node = set.getSingleTarget();
        this.populateTree(node, this.treeSource);
    }

    private void populateTree(@Nullable AbstractEntry entry, TagBrowserSource source) {
        // entries without a repository URL are browsed through their parent
        if (entry.getReposUrl() == null) {
            entry = NodeUtil.getParent(entry);
        }

        // After the fallback, the entry must be non-null before it is passed on.
        AbstractEntry resolved = Log2.requireNonNull(entry);
        // The callback receives the resolved entry, which is the parent whenever the fallback
        // applied.
        LayoutDismisser.checkAndRun(source.getCache(), resolved, false, this.context.getSettings(), new TagSelectionCallback(this, resolved, source));
    }
}
