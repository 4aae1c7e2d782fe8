/*
 * Keeps the trailing part of a menu in step with the windows listed by a LocatorConfig. Items
 * present at construction are kept; rebuild removes everything after them, adds one switch entry
 * per window whose shell is not disposed, and adds a disabled placeholder if no entries were
 * added. The manager registers itself with the window list and attaches a dispose listener to the
 * menu. The window may be null, in which case no entry is marked as current.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.miratra.app.gui.SwtThreads;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * Manage window menu
 */
public class WindowMenuManager {
  static final Logger2 log = Loggers.getLogger("q.frame.windowMenu");

  private final Menu menu;

  private final ActionSource window;

  private final LocatorConfig windowList;

  /**
   * Number of fixed items at construction; rebuild never removes items before this index.
   */
  private final int baseItemCount;

  public WindowMenuManager(Menu menu, ActionSource window) {
    this(menu, window, window.getLocatorConfig());
  }

  public WindowMenuManager(Menu menu, LocatorConfig windowList) {
    this(menu, null, windowList);
  }

  private WindowMenuManager(Menu menu, ActionSource window, LocatorConfig windowList) {
    if (menu == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else if (windowList == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    } else {
      this.menu = menu;
      this.window = window;
      this.windowList = windowList;

      // Must be read before the placeholder is added, or the placeholder would be counted as a
      // fixed item.
      baseItemCount = menu.getItemCount();

      addNoWindowsItem();

      windowList.addMenuManager(this);

      menu.addListener(SWT.Dispose, new WindowSwitchListener(this, windowList));

    }
  }

  protected void addEntry(WindowFrame windowRef) {
    addItem(windowRef, false);
  }

  protected final void addItem(ActionSource windowRef, boolean stretchAction) {
    // The entry for the owning window is flagged as the current one.
    ButtonFactory.addMenuItem(new WindowSwitchAction(windowRef, windowRef == window, stretchAction, null), menu);
  }

  public final void rebuild() {
    // Must run on the SWT UI thread because it changes menu items.
    SwtThreads.checkSwtThread();
    log.debug("rebuilding window menu for " + window);

    // Iterates over a copy of the window list.
    List<WindowFrame> windowRefs = new ArrayList(windowList.getWindows());

    while (menu.getItemCount() > baseItemCount) {
      // Disposing at the same index each time removes the trailing items one by one as the later
      // items shift down.
      menu.getItem(baseItemCount).dispose();
    }

    Iterator<WindowFrame> iterator = windowRefs.iterator();

    while (iterator.hasNext()) {
      WindowFrame windowRef = iterator.next();
      // Windows with disposed shells are skipped, so a list that holds only closed windows yields
      // the placeholder.
      if (!windowRef.getShell().isDisposed()) {
        this.addEntry(windowRef);
      }
    }

    addNoWindowsItem();
  }

  private void addNoWindowsItem() {
    // Adds the placeholder only when no entries follow the fixed items.
    if (menu.getItemCount() > baseItemCount) {
      return;
    }

    final MenuItem item = new MenuItem(menu, SWT.NONE);
    item.setText("< No Windows >");
    item.setEnabled(false);
  }
}
