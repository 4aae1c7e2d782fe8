package talvatra;

/**
 * For each workspace event, synchronously notifies the owner's change listeners and refreshes the
 * file table, tying the call to that table's control rather than to the shell.
 */
class UiEventHandler implements com.miratra.app.gui.EventHandler<WorkspaceEvent> {
    final ProjectFrame owner;

    UiEventHandler(ProjectFrame anIn) {
        owner = anIn;
    }

    @Override
    public void handleEvent(WorkspaceEvent event) {
        com.miratra.app.gui.SwtThreads.runSyncUnlessDisposed(() -> {
            owner.changeNotifier.fireChanged();
            owner.fileTableController.getTable().refresh();
        }, owner.fileTableController.getTable().getControl());
    }
}
