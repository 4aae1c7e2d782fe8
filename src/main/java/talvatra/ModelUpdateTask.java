/*
 * Through SwtThreads.runSyncUnlessDisposed with the owner's shell, sets the drop target model's
 * filter from the project's file filter and the frame's change-set store.
 */
package talvatra;

class ModelUpdateTask implements Runnable {
    final Project model;
    final ProjectFrame owner;

    ModelUpdateTask(ProjectFrame anIn, Project out) {
        owner = anIn;
        model = out;
    }

    @Override
    public void run() {
        final Project model0 = model;

        com.miratra.app.gui.SwtThreads.runSyncUnlessDisposed(() -> {
            // The null check runs inside the callback, so a null project fails only when the
            // callback runs.
            if (model0 == null) {
                throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
            }
            owner.dropTargetModel.setFilter(model0.getFileFilter(), owner.getChangeSetStore());
        }, owner.getShell());
    }
}
