/*
 * A menu action for a single project. Its text, description and selection depend on the switcher's
 * state when the item is built, and choosing it asks the switcher to activate the project with a
 * no-op callback.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

final class ProjectMenuItem extends Action2 {
  private final Project project;
  private final ProjectSwitcher handler;

  private ProjectMenuItem(@NotNull Project project, ProjectSwitcher handler) {
    this.project = project;
    this.handler = handler;
    // An active project that is not open gets a trailing tab and arrow marker, while the open one
    // is shown selected.
    if(handler.isActive(project)) {
      boolean open = handler.isOpen(project);
      String text = project.getName();
      if(!open) {
        text = text + "\t»";
      }

      this.setText(text);
      this.setDescription("Switch to the open project \'" + project.getName() + "\'.");
      if(open) {
        this.setSelected(true);
        this.setEnabled(true);
      }
    } else {
      this.setText(project.getName());
      this.setDescription("Open the project \'" + project.getName() + "\' (" + project.getDescription() + ").");
    }

    this.initialize();
  }

  protected boolean isEnabled() {
    // The open project's item stays selected but reports itself disabled, so the menu does not
    // offer switching to it again.
    return super.isEnabled() && !this.handler.isOpen(this.project);
  }

  protected void onSelect() {
    this.handler.activate(this.project, Runnables.NOOP);
  }

  ProjectMenuItem(Project project, ProjectSwitcher handler, ProjectMenuOpenListener listener) {
    this(project, handler);
  }
}
