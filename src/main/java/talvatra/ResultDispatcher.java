/*
 * Passes the URL resolved by FindRepositoryTask to that task's callback visitor when run through
 * runInEdt.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class ResultDispatcher implements EdtRunnable {
    final RepoUrl result;
    final FindRepositoryTask task;

    ResultDispatcher(FindRepositoryTask task, RepoUrl result) {
        this.task = task;
        this.result = result;
    }

    @Override
    public void runInEdt(@NotNull DialogDisplayer gui) {
        this.task.callback.visit(this.result);
    }
}
