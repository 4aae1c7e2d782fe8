/*
 * When run on the event thread, hands the fetched svn:ignore patterns and their directory back to
 * the owning IgnoreEditOperation, which opens the editing dialog.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class EditIgnoreTask implements EdtRunnable {
    final IgnorePatternList patterns;
    final LocalRoot node;
    final IgnoreEditOperation owner;

    EditIgnoreTask(IgnoreEditOperation owner, IgnorePatternList patterns, LocalRoot node) {
        this.owner = owner;
        this.patterns = patterns;
        this.node = node;
    }

    @Override
    public void runInEdt(@NotNull DialogDisplayer context) {
        this.owner.editIgnores(this.patterns, this.node, context);
    }
}
