/*
 * Runnable that passes its stored frame to the opener's openStartupProject when run.
 */
package talvatra;

class OpenProjectRunnable implements Runnable {

  final ProjectFrame project;
  final WorkingCopyOpener owner;

  OpenProjectRunnable(WorkingCopyOpener opener, final ProjectFrame project) {
    this.owner = opener;
    this.project = project;
  }

  @Override
  public void run() {
    owner.openStartupProject(project);
  }

}
