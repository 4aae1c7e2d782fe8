/*
 * Decorates another ActionFactory. create lets the wrapped worker build its runnable, then returns
 * one that runs it on the EDT, reloads the controller and selects target in the picker. The reload
 * and the selection happen even when the worker returns null.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Runs an operation that changes the repository, then reloads the repository browser and shows
 * the operation's target there. The reload rescans every directory the browser has read, so the
 * further paths the operation changed (e.g. the sources of a move) are brought up to date with it.
 */
final class RepositoryCommand implements ActionFactory {
    @NotNull
    private final RepositoryController controller;
    @NotNull
    private final ActionFactory worker;
    @NotNull
    private final RepositoryPath target;

    RepositoryCommand(@NotNull RepositoryController controller, @NotNull ActionFactory worker, @NotNull RepositoryPath target,
                      RepositoryPath... changed) {
        this.controller = controller;
        this.worker = worker;
        this.target = target;
    }

    @Override
    public EdtRunnable create(CommandRequest request, CancelToken callback) {
        final EdtRunnable result = worker.create(request, callback);
        return new EdtRunnable() {
            @Override
            public void runInEdt(DialogDisplayer displayer) {
                if (result != null) {
                    result.runInEdt(displayer);
                }
                // The reload runs before selectPath, so the target is selected in the reloaded
                // tree.
                controller.reload();
                controller.getPicker().selectPath(target);
            }
        };
    }
}
