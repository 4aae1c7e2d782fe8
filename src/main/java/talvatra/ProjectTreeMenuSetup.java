/*
 * Fills the project tree's context menu from the dialog's action fields plus the list loader. It
 * adds open, rename and create-group, then delete, then the loader, calling updateSeparatorState
 * between the groups. Because the fields are read when configure runs, createContent must already
 * have set them.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.MenuBuilder;
import com.miratra.app.gui.MenuConfigurer;

class ProjectTreeMenuSetup extends MenuConfigurer {
  final Action2 loader;
  final ProjectManagerDialog owner;

  ProjectTreeMenuSetup(ProjectManagerDialog owner, Action2 loader) {
      this.owner = owner;
      this.loader = loader;
  }

  @Override
  protected void configure(@NotNull MenuBuilder builder) {
      builder.addItem(this.owner.openAction);
      builder.addItem(this.owner.renameAction);
      builder.addItem(this.owner.createGroupAction);
      builder.updateSeparatorState();
      builder.addItem(this.owner.deleteAction);
      builder.updateSeparatorState();
      builder.addItem(this.loader);
  }
}
