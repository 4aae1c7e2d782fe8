package talvatra;

class StateRefresher implements ActionCallback4 {
    final ProjectFrame owner;

    StateRefresher(ProjectFrame anIn) {
        owner = anIn;
    }

    @Override
    public void run() {
        // With no current event there is nothing to compare against, so no reload is started.
        final StateEvent currentEvent = owner.currentEvent();
        if (currentEvent == null) {
            return;
        }

        // Reload unless the event's filter still accepts the current configuration.
        final FilterList fileFilter = currentEvent.getFilters();
        // A missing filter counts as not accepting, so it also triggers a reload.
        if (fileFilter == null || !fileFilter.containsKind(owner.workspace.getConfig())) {
            owner.reloadTask.start();
        }
    }
}
