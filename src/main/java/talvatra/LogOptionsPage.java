/*
 * Builds the log window's menu bar from tabs added in a fixed order and publishes the ids of the
 * actions those tabs use. The revisions tab holds the load and export entries between separators,
 * and the files tab holds the two path filter toggles before the menu from addMenu. The
 * constructor removes tabs that end up empty.
 */
package talvatra;

import com.miratra.app.gui.WindowHost;

public final class LogOptionsPage extends LogMenuBarBase {
  /**
   * Public keys let other code find these actions; each id comes from ActionId.of with the given
   * string.
   */
  public static final ActionId exportToFileKey = ActionId.of("export-to-file");
  public static final ActionId loadPropertiesKey = ActionId.of("load-properties");
  public static final ActionId loadMergedRevisionsKey = ActionId.of("load-merged-revisions");
  public static final ActionId showOnlyChangedKey = ActionId.of("show-only-actually-changed");
  public static final ActionId stopOnCopyKey = ActionId.of("stop-on-copy");

  public LogOptionsPage() {
    this.menus.add(this.createRevisionsTab());
    this.menus.add(this.createMessageTab());
    this.menus.add(this.createFilesTab());
    this.menus.add(this.createHistoryTab());
    this.menus.add(this.createSearchTab());
    this.menus.add(this.createDisplayTab());
    // This runs after every tab has been added, so a tab that received no entries is dropped.
    this.menus.removeEmpty();
  }

  private MenuStructure createRevisionsTab() {
    MenuStructure menu = new MenuStructure(ActionLabels.getLogLabel());
    this.addAction(menu, loadPropertiesKey, ActionLabels.getLoadPropertiesLabel());
    this.addAction(menu, loadMergedRevisionsKey, ActionLabels.getLoadMergedRevisionsLabel());
    menu.addSeparator();
    this.addAction(menu, exportToFileKey, ActionLabels.getExportLabel());
    menu.addSeparator();
    // The tab is passed to the window host together with this page's context once its own entries
    // are in place.
    WindowHost.attach(menu, this.context);
    return menu;
  }

  private MenuStructure createFilesTab() {
    MenuStructure menu = new MenuStructure(MenuTitles.getFilesTitle());
    // The two toggles come first, followed by a separator and then the menu added by addMenu.
    this.addAction(menu, showOnlyChangedKey, ActionLabels.getSkipUnchangedLabel());
    this.addAction(menu, stopOnCopyKey, ActionLabels.getStopForCopiedLabel());
    menu.addSeparator();
    this.addMenu(menu);
    return menu;
  }
}
