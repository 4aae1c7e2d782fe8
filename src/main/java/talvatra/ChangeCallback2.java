/*
 * Visit callback that applies each changed entry to one TreeNode's directory tree by running
 * ChangeApplier.applyEntryChange synchronously on the SWT thread tied to the applier's model. It
 * always returns true, and shouldMerge only casts its entries to FileNode2 and delegates to
 * onChange.
 */
package talvatra;

import java.util.Collection;

import com.miratra.app.gui.SwtThreads;

class ChangeCallback2 implements NodeMergeRule {
    final TreeNode node;
    final ChangeApplier outer;

    ChangeCallback2(ChangeApplier applier, TreeNode treeNode) {
        this.outer = applier;
        this.node = treeNode;
    }

    public boolean onChange(FileNode2 changedNode, Collection changes, Collection changedDirs, FileNode2 fakeEvent) {
        TreeNode node = this.node;
        SwtThreads.runSync(() -> {
            ChangeApplier.applyEntryChange(node, changedNode, changes, changedDirs);
        }, this.outer.context);
        return true;
    }

    @Override
    public boolean shouldMerge(TreeEntry changedNode, Collection changes, Collection changedDirs, TreeEntry fakeEvent) {
        return onChange((FileNode2) changedNode, changes, changedDirs, (FileNode2) fakeEvent);
    }
}
