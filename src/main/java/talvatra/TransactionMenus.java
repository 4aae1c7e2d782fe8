/*
 * Builds the transaction window's menu structure once, in the constructor, and records each menu
 * action with its label, shortcut and toolbar icon in a shared KeyBindings set. addMenuEntry later
 * turns that structure into a real menu bar for a given frame, using the handlers that frame
 * registers. Exit, preferences and about are added only when not running on macOS.
 */
package talvatra;

import com.miratra.app.gui.KeyModifiers;
import com.miratra.app.gui.WindowHost;
import org.eclipse.swt.SWT;

public final class TransactionMenus {

  /**
   * Action ids used both for the menu entries and as the keys of their bindings in actions.
   */
  public static final ActionId ANNOTATE = ActionId.create("annotate");
  public static final ActionId CONFIGURE = ActionId.create("configure");
  public static final ActionId COPY_MESSAGE = ActionId.create("copy-message");
  public static final ActionId COPY_NAME = ActionId.create("copy-name");
  public static final ActionId COPY_RELATIVE_PATH = ActionId.create("copy-relative-path");
  public static final ActionId COPY_URL = ActionId.create("copy-url");
  public static final ActionId COPY_REVISION_NUMBER = ActionId.create("copy-revision-number");
  public static final ActionId EDIT_STOP = ActionId.create("edit-stop");
  public static final ActionId LOG = ActionId.create("log");
  public static final ActionId MARK_ALL_AS_KNOWN = ActionId.create("mark-all-as-known");
  public static final ActionId MARK_AS_KNOWN = ActionId.create("mark-as-known");
  public static final ActionId OPEN = ActionId.create("open");
  public static final ActionId PREFERENCES = ActionId.create("preferences");
  public static final ActionId REFRESH = ActionId.create("refresh");
  public static final ActionId REVISION_GRAPH = ActionId.create("revision-graph");
  public static final ActionId SAVE_FILE_AS = ActionId.create("save-file-as");
  public static final ActionId SET_COMMIT_MESSAGE = ActionId.create("set-commit-message");
  public static final ActionId SHOW_CHANGES = ActionId.create("show-changes");
  public static final ActionId VIEW_SETTINGS = ActionId.create("view-settings");
  public static final ActionId HELP_ABOUT = ActionId.create("help-about");
  public static final ActionId HELP_CHECK_FOR_NEW_VERSION = ActionId.create("help-check-for-new-version");
  public static final ActionId HELP_CHECK_FOR_LATEST_BUILD = ActionId.create("help-check-for-latest-build");
  public static final ActionId HELP_CONTENT = ActionId.create("help-content");
  public static final ActionId HELP_REGISTER = ActionId.create("help-register");
  public static final ActionId HELP_UNREGISTER = ActionId.create("help-unregister");
  public static final ActionId REBUILD_LOG_CACHE = ActionId.create("rebuild-log-cache");

  // State
  private final KeyBindings actions = new KeyBindings();
  private final MenuBuilder menuBar = new MenuBuilder();


  public TransactionMenus() {
    // The menus appear in this add order.
    menuBar.add(createFileMenu());
    menuBar.add(createTransactionMenu());
    menuBar.add(createKnownMenu());
    menuBar.add(createCommitMenu());
    menuBar.add(createViewMenu());
    menuBar.add(createWindowMenu());
    menuBar.add(createHelpMenu());
    // Runs after all menus are added, so any menu left with no items is dropped.
    menuBar.removeEmpty();
  }

  public KeyBindings getActions() {
    return actions;
  }

  public MenuBuilder getMenuBar() {
    return menuBar;
  }

  /**
   * Each call uses a fresh handler registry; the frame registers its handlers into it, and the
   * menu bar is built against the frame's shell and the active-frame registry.
   */
  public void addMenuEntry(final DefaultActionRegistry activeFrame, final ActionSource frame) {
    ActionHandlerRegistry handlers = new ActionHandlerRegistry();
    frame.registerHandlers(handlers);
    menuBar.buildMenuBar(activeFrame, handlers, frame.getShell());
  }

  private MenuStructure createFileMenu() {
    // The file menu takes the window's singular name as its title.
    final MenuStructure fileMenu = new MenuStructure(TransactionWindowLabels.getSingularName());

    addAction(fileMenu, REFRESH, TransactionLabels.getRefreshLabel()).withIconAndTooltip(AppIcons.getRefresh(), TransactionLabels.getRefreshLabel(), TransactionLabels.getRefreshDescription());
    fileMenu.addSeparator();
    addAction(fileMenu, REBUILD_LOG_CACHE, CacheMessages.getManageCachesTitle());
    fileMenu.addSeparator();
    // File actions shared with other windows go between the cache entry and exit.
    WindowHost.addFileActions(fileMenu, actions);

    if (!SystemInfo.isMac()) {
      // Exit is added only off macOS and gets the default help context.
      addAction(fileMenu, MenuActionIds.exit, MenuTitles.getExitLabel()).withContexts(HelpActions.DEFAULT);
    }

    return fileMenu;
  }

  private MenuStructure createTransactionMenu() {
    final MenuStructure transactionsMenu = new MenuStructure(MenuTitles.getTransactionMenuTitle());

    // Escape with no modifier triggers stop, and the same action gets a toolbar icon and tooltip.
    addAction(transactionsMenu, EDIT_STOP, StopDialogTexts.getStopLabel()).withKeyCode(SWT.ESC, 0).withIconAndTooltip(AppIcons.getStop(), StopDialogTexts.getStopLabel(), StopDialogTexts.getStopDescription());
    transactionsMenu.addSeparator();

    addAction(transactionsMenu, OPEN, ActionLabels.getOpenLabel());
    transactionsMenu.addSeparator();

    // The first three copy actions get key stroke pairs; the URL and revision number copies have
    // no shortcut.
    addAction(transactionsMenu, COPY_MESSAGE, ActionLabels.getCopyMessageLabel()).withKeyStrokePair(67, 4259840, 16777225, 65536);
    addAction(transactionsMenu, COPY_NAME, ActionLabels.getCopyNameLabel()).withKeyStrokePair(67, 4325376, 16777225, 196608);
    addAction(transactionsMenu, COPY_RELATIVE_PATH, CopyActionLabels.copyRelativePathLabel()).withKeyStrokePair(67, 4456448, 16777225, 327680);
    addAction(transactionsMenu, COPY_URL, CopyActionLabels.copyUrlLabel());
    addAction(transactionsMenu, COPY_REVISION_NUMBER, CopyActionLabels.copyRevisionNumberLabel());
    transactionsMenu.addSeparator();

    // A helper adds the report actions to both this menu and the shared bindings.
    ReportActions.addReportActions(transactionsMenu, actions);

    addAction(transactionsMenu, CONFIGURE, WatchedUrlsTexts.getConfigureWatchedUrlsMenuLabel());

    if (!SystemInfo.isMac()) {
      addAction(transactionsMenu, PREFERENCES, PreferencesLabels.getLocalizedPreferencesName());
    }

    return transactionsMenu;
  }

  private MenuStructure createKnownMenu() {
    final MenuStructure knownMenu = new MenuStructure(MenuTitles.getKnownMenuTitle());

    // Space with no modifier triggers mark as known.
    addAction(knownMenu, MARK_AS_KNOWN, TransactionLabels.getMarkAsReadLabel()).withKeyCode(' ', 0);
    addAction(knownMenu, MARK_ALL_AS_KNOWN, TransactionLabels.getMarkAllAsReadLabel()).withIconAndTooltip(AppIcons.getTransactionMarkAsRead(), TransactionLabels.getMarkAllReadLabel(), TransactionLabels.getMarkAllDescription());
    knownMenu.addSeparator();

    // Layout choices come from TransactionLayouts and are registered into the same bindings.
    TransactionLayouts.addLayoutChoices(knownMenu, actions);

    knownMenu.addSeparator();

    WindowHost.addViewActions(knownMenu, actions);
    addAction(knownMenu, VIEW_SETTINGS, WatchedUrlsTexts.getSettingsMenuLabel());

    return knownMenu;
  }

  private MenuStructure createCommitMenu() {
    final MenuStructure commitMenu = new MenuStructure(MenuTitles.getCommitMenuTitle());

    addAction(commitMenu, SET_COMMIT_MESSAGE, ActionLabels.getChangeCommitMessageLabel());

    return commitMenu;
  }

  private MenuStructure createViewMenu() {
    final MenuStructure viewMenu = new MenuStructure(MenuTitles.getViewMenuTitle());

    // Show changes gets a key stroke pair and a toolbar icon whose label differs from the menu
    // label.
    addAction(viewMenu, SHOW_CHANGES, ActionLabels.getShowChangesLabel()).withKeyStrokePair(0, 0, 77, 262144).withIconAndTooltip(AppIcons.getCompare(), ActionLabels.getChangesLabel(), ActionLabels.getShowChangesDescription());
    viewMenu.addSeparator();

    addAction(viewMenu, LOG, ActionLabels.getLogLabel()).withIconAndTooltip(AppIcons.getCommit(), ActionLabels.getLogName(), ActionLabels.getLogDescription());
    addAction(viewMenu, REVISION_GRAPH, RevisionGraphStrings.getGraphTitle()).withIconAndTooltip(AppIcons.getRevisionGraph(), RevisionGraphStrings.getGraphLabel(), RevisionGraphStrings.getGraphDescription());
    addAction(viewMenu, ANNOTATE, ActionLabels.getAnnotateLabel()).withIconAndTooltip(AppIcons.getAnnotate(), ActionLabels.getAnnotateName(), ActionLabels.getAnnotateDescription());
    addAction(viewMenu, SAVE_FILE_AS, ActionLabels.getSaveAsTitleLabel()).withIcon(AppIcons.getCheckoutAs(), ActionLabels.getSaveAsDescriptionLabel());

    return viewMenu;
  }

  private MenuStructure createWindowMenu() {
    final MenuStructure windowMenu = new MenuStructure(MenuTitles.getWindowMenuTitle());

    // New window uses N with the platform's primary modifier.
    addAction(windowMenu, MenuActionIds.NEW_WINDOW, MenuTitles.getNewWindowLabel()).withKeyCode('N', KeyModifiers.PRIMARY);
    addAction(windowMenu, MenuActionIds.SHOW_WINDOW, WindowActions.getShowWindowLabel());

    WindowHost.addWindowActions(windowMenu, actions);
    // A custom item keyed windows is appended after the window actions.
    windowMenu.addCustomItem("windows"); // NON-NLS

    return windowMenu;
  }

  private MenuStructure createHelpMenu() {
    final MenuStructure helpMenu = new MenuStructure(MenuTitles.getHelpMenuTitle());

    // Help topics uses a fixed English label, unlike the other entries.
    addAction(helpMenu, HELP_CONTENT, "Help Topics").withKeyStrokePair(0, 0, 16777226, 0);
    helpMenu.addSeparator();

    addAction(helpMenu, HELP_REGISTER, RegistrationTexts.registerButtonText());
    addAction(helpMenu, HELP_UNREGISTER, UnregisterActions.getUnregisterLabel());
    helpMenu.addSeparator();

    addAction(helpMenu, HELP_CHECK_FOR_NEW_VERSION, UpdateCheckStrings.checkNewVersionLabel());
    addAction(helpMenu, HELP_CHECK_FOR_LATEST_BUILD, UpdateCheckStrings.checkLatestBuildLabel());

    // About is added only off macOS.
    if (!SystemInfo.isMac()) {
      addAction(helpMenu, HELP_ABOUT, AboutTexts.getAboutTitle());
    }
    return helpMenu;
  }

  /**
   * Adds the id to the menu and defines its binding with the label as the default description, so
   * every menu entry also has a binding; a null argument throws IllegalArgumentException naming
   * its index, and the returned builder lets callers chain shortcut and icon settings.
   */
  private KeyBindingBuilder addAction(MenuStructure menu, ActionId actionId, String defaultDescription) {
    if (menu == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0")); // NOI18N
    }
    if (actionId == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1")); // NOI18N
    }
    if (defaultDescription == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2")); // NOI18N
    }

    menu.addAction(actionId);
    // A null builder from defineAction becomes IllegalStateException.
    final KeyBindingBuilder keyBindingBuilder = actions.defineAction(actionId, defaultDescription);
    if (keyBindingBuilder == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null")); // NOI18N
    }
    return keyBindingBuilder;
  }
}
