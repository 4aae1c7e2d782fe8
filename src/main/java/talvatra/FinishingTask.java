/*
 * Runs the inherited browse action, then closes the owning LinkDialog with code -1 once execute
 * returns.
 */
package talvatra;

class FinishingTask extends BrowseUrlAction {

  final LinkDialog owner;

  FinishingTask(final LinkDialog owner, String host, String url, String realm, DialogDisplayer dialogProvider) {
    super(host, url, realm, dialogProvider);
    this.owner = owner;
  }

  @Override
  protected void execute() {
    super.execute();
    owner.close(-1);
  }


}
