/*
 * Refills the project menu from the project list's tree each time it opens, and shows a disabled
 * placeholder label when the tree yields no items.
 */
package talvatra;

import com.miratra.app.gui.MenuBuilder;
import com.miratra.app.gui.MenuOpenListener;
import org.jetbrains.annotations.NotNull;

class ProjectMenuOpenListener extends MenuOpenListener {
  final ProjectMenu owner;

  ProjectMenuOpenListener(ProjectMenu owner) {
    this.owner = owner;
  }

  protected void onOpen(@NotNull MenuBuilder menu) {
    this.owner.addGroupItems(this.owner.manager.getTree(), menu);
    if(menu.isEmpty()) {
      menu.addDisabledLabel("No project configured yet");
    }

  }
}
