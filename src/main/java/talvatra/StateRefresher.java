package talvatra;

class StateRefresher implements TableRefreshListener {
    final ProjectFrame owner;

    StateRefresher(ProjectFrame anIn) {
        owner = anIn;
    }

    @Override
    public void run() {
        // With no current event there is nothing to compare against, so no reload is started.
        final ProjectState currentEvent = owner.getProjectState();
        if (currentEvent == null) {
            return;
        }

        // Reload unless the event's filter still accepts the columns the file table shows now.
        final FilterList fileFilter = currentEvent.getFilters();
        final FilterList shownFilters = owner.fileTableController.getSelectedActions();
        // A missing filter counts as not accepting, so it also triggers a reload.
        if (fileFilter == null || !fileFilter.containsAll(shownFilters)) {
            currentEvent.setFilters(shownFilters);
            owner.refresh();
        }
    }
}
