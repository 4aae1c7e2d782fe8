package talvatra;

/**
 * Forwards every model change to the owner's refresh manager as a scheduled refresh.
 */
class ReloadListener2 implements ModelListener {
    final ProjectFrame owner;

    ReloadListener2(ProjectFrame anIn) {
        owner = anIn;
    }

    @Override
    public void onChanged() {
        owner.refreshManager.scheduleRefresh();
    }
}
