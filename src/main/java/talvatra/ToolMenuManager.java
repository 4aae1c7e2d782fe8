/*
 * Receives a menu once through consume, adds a menu-shown listener to it and fills it at once, so
 * every later showing runs rebuild again. Rebuild first disposes all previous entries and menu
 * items. It then walks the tools in order, adding a separator for each nameless tool and, for
 * every other tool, a push item bound to that tool's entry action. The entries list lives across
 * rebuilds so that the old entries can be disposed.
 */
package talvatra;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.jetbrains.annotations.NotNull;

/**
 * Fills the "tools" menu of a project window with the configured external tools. The items are
 * built anew each time the menu is shown, so changed tool settings show up at once.
 */
final class ToolMenuManager implements ValueCallback<Menu> {
  @NotNull
  private final ProjectFrame frame;
  @NotNull
  private final ToolManager tools;
  /**
   * Holds the entries created by the last rebuild, in menu order; it is emptied at the start of
   * every rebuild.
   */
  private final List<ToolMenuEntry> entries = new ArrayList<ToolMenuEntry>();

  ToolMenuManager(@NotNull ProjectFrame frame, @NotNull ToolManager tools) {
    this.frame = frame;
    this.tools = tools;
  }

  @Override
  public void consume(@NotNull final Menu menu) {
    menu.addMenuListener(new MenuAdapter() {
      @Override
      public void menuShown(MenuEvent e) {
        rebuild(menu);
      }
    });
    // The first fill makes the items exist before the menu is shown for the first time.
    rebuild(menu);
  }

  private void rebuild(@NotNull Menu menu) {
    for (ToolMenuEntry entry : entries) {
      entry.dispose();
    }
    entries.clear();
    for (MenuItem item : menu.getItems()) {
      // Every item in the menu is disposed, including separators and any item not created here.
      item.dispose();
    }

    for (ExternalTool tool : tools) {
      // A tool without a name stands for a group separator.
      if (tool.getName() == null) {
        new MenuItem(menu, SWT.SEPARATOR);
        continue;
      }
      ToolMenuEntry entry = frame.createToolMenuEntry(tool);
      entries.add(entry);
      final Action2 action = entry.getAction();
      final MenuItem item = new MenuItem(menu, SWT.PUSH);
      // Text and enabled state are copied once, when the menu is built. A later change to the
      // action shows up only at the next rebuild.
      item.setText(action.getText());
      item.setEnabled(action.isEnabled());
      // A click runs the action and passes it the menu item.
      item.addListener(SWT.Selection, event -> action.execute(item));
    }
  }
}
