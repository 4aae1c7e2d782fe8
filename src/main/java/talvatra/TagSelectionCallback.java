/*
 * Takes a tag and branch layout and opens a TagBrowserDialog for the stored entry. onNone does
 * nothing, so no dialog appears when no layout arrives.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class TagSelectionCallback implements LayoutConsumer {
    final AbstractEntry branch;
    final TagBrowserSource source;
    final TagBrowserNode owner;

    TagSelectionCallback(TagBrowserNode node, AbstractEntry entry, TagBrowserSource source) {
        this.owner = node;
        this.branch = entry;
        this.source = source;
    }

    public void openDialog(@NotNull TagBranchLayout layout) {
        if (layout == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            // The dialog title is "Project" when the parent's local root is a root, and the
            // parent's name otherwise.
            FileNode2 node = NodeUtil.getParent(this.branch);
            (new TagBrowserDialog(this.branch.getReposUrl(), node.getLocalRoot().isRoot() ? "Project" : node.getName(), this.source, this.owner.context.getRepositoryTree(), this.owner.viewContext, this.owner.context.getSettings())).show(DialogOptionHandler.DUMMY);
        }
    }

    @Override
    public void onNone() {
    }

    @Override
    public void consume(@NotNull Object value) {
        if (value == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            // Values are cast to TagBranchLayout, so any other type fails with ClassCastException.
            this.openDialog((TagBranchLayout) value);
        }
    }
}
