package talvatra;

import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.MenuBuilder;
import com.miratra.app.gui.MenuConfigurer;

/**
 * Context menu for the project tree; it reads the dialog's action fields when the menu is built,
 * so they must already be set.
 */
class ProjectTreeMenuSetup extends MenuConfigurer {
  final AbstractAction loader;
  final ProjectManagerDialog owner;

  ProjectTreeMenuSetup(ProjectManagerDialog owner, AbstractAction loader) {
      this.owner = owner;
      this.loader = loader;
  }

  @Override
  protected void configure(@NotNull MenuBuilder builder) {
      builder.add(this.owner.openAction);
      builder.add(this.owner.renameAction);
      builder.add(this.owner.createGroupAction);
      builder.addSeparator();
      builder.add(this.owner.deleteAction);
      builder.addSeparator();
      // The settings action is last, after its own separator.
      builder.add(this.loader);
  }
}
