package talvatra;

class RefreshTask8 implements Runnable {
  final ReloadTask owner;

  RefreshTask8(final ReloadTask owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    // Set the listener first so the refresh below reports to it.
    owner.owner.panel.logView.setListener(owner.listener);
    owner.owner.panel.logView.refresh(true, owner.owner.state.getRoot(), owner.owner.filter, owner.owner.panel.settings, owner.owner.progress);
  }
}
