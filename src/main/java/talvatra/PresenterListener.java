/*
 * Watches the project list for a ChangesPresenter. Any change rebuilds the title. Adding the
 * project that is currently selected also rebuilds the title and refreshes the file table.
 */
package talvatra;

class PresenterListener implements ProjectListener {
  final ProjectSelection document;
  final FileTableController sync;
  final ChangesPresenter owner;

  PresenterListener(ChangesPresenter owner, ProjectSelection document, FileTableController sync) {
    this.owner = owner;
    this.document = document;
    this.sync = sync;
  }

  @Override
  public void onProjectAdded(Project project) {
    if (project == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
    } else if (this.document.getProject() == project) {
      this.owner.updateTitle();
      this.sync.getTable().refresh();
    }
  }

  @Override
  public void onChanged() {
    this.owner.updateTitle();
  }
}
