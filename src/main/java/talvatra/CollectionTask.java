/*
 * Takes the picker's selected root node and every sorted node beneath it, and hands them to a
 * RepositoryScanner with the picker's context menu. The tree is then reloaded, even when scanning
 * throws. The result is a TaskResultCallback that refreshes the picker's selection and reselects
 * the root. With no selection there is no scan, no reload and a null result.
 */
package talvatra;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import lombok.SneakyThrows;

final class CollectionTask extends SubversionTask {
    final RepositoryPicker operation;

    public CollectionTask(@NotNull RepositoryPicker operation, @NotNull ClientContext2 clientContext, @NotNull DialogDisplayer displayer) {
        super(clientContext, displayer);
        this.operation = operation;
    }

    /**
     * Lombok's SneakyThrows lets checked exceptions from the scan leave this method without a
     * throws clause.
     */
    @SneakyThrows
    public EdtRunnable execute(Context paramContext, CommandRequest paramCommandRequest, CancelToken paramProgressCallback3) {
        RootNode localRootNode = this.operation.getSelection();
        // No selection: nothing is scanned, the tree is not reloaded, and no callback is returned.
        if (localRootNode == null) {
            return null;
        }
        List localList1 = new ArrayList();
        List localList2 = new ArrayList();
        localList1.add(localRootNode);
        // Breadth-first walk that collects the root and every sorted node below it
        while (!localList1.isEmpty()) {
            RepositoryNode localTreeNode = (RepositoryNode) localList1.remove(0);
            // The root is kept even when it is not sorted; other unsorted nodes are left out, but
            // their children are still queued and visited.
            if ((localTreeNode.isSorted()) || (localTreeNode == localRootNode)) {
                localList2.add(localTreeNode);
            }
            localList1.addAll(localTreeNode.getChildren());
        }

        try {
            RepositoryScanner localRepositoryScanner = new RepositoryScanner(localRootNode, this.operation.getContextMenu(), paramContext);
            localRepositoryScanner.scan(localList2, paramCommandRequest, paramProgressCallback3);
        } finally {
            // Runs in finally, so the tree is reloaded whether the scan completes or throws.
            this.operation.reloadTree();
        }
        return new TaskResultCallback(this);
    }
}
