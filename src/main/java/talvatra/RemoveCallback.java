/*
 * Opens a fixed project: run opens it in the current workspace, while consume takes a workspace,
 * closes that workspace's project and then opens the new one there. In both cases onDone goes to
 * openWith.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class RemoveCallback implements ProjectCallback {
  final Project project;
  final Runnable onDone;
  final ProjectActions owner;

  RemoveCallback(ProjectActions actions, Project projectToOpen, Runnable done) {
    owner = actions;
    project = projectToOpen;
    onDone = done;
  }

  public void runWith(@NotNull ProjectWorkspace workspace) {
    // The workspace's current project is closed before the new one is opened in its place.
    workspace.closeProject();
    owner.projects.openWith(project, workspace, onDone);
  }

  @Override
  public void run() {
    owner.projects.openWith(project, owner.projects.getCurrentWorkspace(), onDone);
  }

  @Override
  public void consume(@NotNull Object value) {
    runWith((ProjectWorkspace)value);
  }
}
