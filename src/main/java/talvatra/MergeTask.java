/*
 * Collects the line data BlockMerger.merge needs through SwtThreads.runSync: both sides'
 * comparisons against the ancestor and one ConflictNode per ancestor line.
 */
package talvatra;

import java.util.List;

class MergeTask implements Runnable {
    LineComparison left;
    LineComparison right;
    List lines;
    final DocumentView source;
    final BlockMerger owner;

    MergeTask(BlockMerger owner, DocumentView source) {
        this.owner = owner;
        this.source = source;
    }

    @Override
    public void run() {
        // Leaves left, right and lines null when a view changed after merge recorded its
        // timestamps, or when the ancestor is disposed, so merge returns without results.
        if (!this.owner.isUnchanged())
            return;

        if (this.source.isDisposed()) {
            return;
        }

        // The reads are bracketed by update, which receives the ancestor's document twice, and by
        // reset.
        this.owner.settings.update(this.source.getDocument(), this.source.getDocument());

        final DocumentView leftView = this.owner.context.getLeftView();
        final DocumentView rightView = this.owner.context.getRightView();

        this.left = this.owner.toComparison(leftView);
        this.right = this.owner.toComparison(rightView);
        this.lines = BlockMerger.toLines(this.owner.context.getAncestorView());

        this.owner.settings.reset();
    }
}
