/*
 * Runs after a CollectionTask, refreshing the picker's selection and then selecting its root.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class TaskResultCallback implements EdtRunnable {
    final CollectionTask task;

    TaskResultCallback(CollectionTask collectionTask) {
        this.task = collectionTask;
    }

    public void runInEdt(@NotNull DialogDisplayer r) {
        this.task.operation.refreshSelection();
        this.task.operation.selectRoot();
    }
}
