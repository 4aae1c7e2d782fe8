/*
 * Builds a toolbar button that opens a project switch menu. Its ProjectMenuOpenListener calls
 * addGroupItems with the project list's tree each time the menu opens, so the menu follows the
 * current tree, and each project becomes a ProjectMenuItem wired to the switcher.
 */
package talvatra;

import java.util.Iterator;

import com.miratra.app.gui.MenuBuilder;
import org.eclipse.swt.widgets.ToolBar;
import org.jetbrains.annotations.NotNull;

public final class ProjectMenu {
  final ProjectList manager;
  private final ProjectSwitcher handler;

  public ProjectMenu(@NotNull ProjectList manager, @NotNull ProjectSwitcher handler) {
    this.manager = manager;
    this.handler = handler;
  }

  public void fillToolBar(@NotNull ToolBar toolBar) {
    (new StretchingToolBar(toolBar, false, false)).addImageButton(Icons3.getEditorMenuChooser(), "Switch between projects.", new ProjectMenuOpenListener(this));
  }

  /**
   * Recurses through the tree: each folder becomes a submenu named after it, and projects become
   * items in place. A group adds no submenu; its projects are listed flat at its position, in the
   * group's sorted order.
   */
  void addGroupItems(ProjectFolder folder, MenuBuilder menu) {
    Iterator iterator = folder.getNodes().iterator();

    while(iterator.hasNext()) {
      ProjectNode node = (ProjectNode)iterator.next();
      ProjectFolder subFolder = node.asFolder();
      if(subFolder != null) {
        MenuBuilder submenu = menu.addSubmenu(subFolder.getName());
        this.addGroupItems(subFolder, submenu);
      } else {
        ProjectEntry entry = node.asProject();
        if(entry != null) {
          this.addProjectItem(entry.getProject(), menu);
        } else {
          ProjectGroup group = node.asGroup();
          if(group != null) {
            Iterator groupIterator = group.getSortedProjects().iterator();

            while(groupIterator.hasNext()) {
              ProjectEntry groupEntry = (ProjectEntry)groupIterator.next();
              this.addProjectItem(groupEntry.getProject(), menu);
            }
          }
        }
      }
    }

  }

  private void addProjectItem(Project project, MenuBuilder menu) {
    menu.addItem(new ProjectMenuItem(project, this.handler, (ProjectMenuOpenListener)null));
  }
}
