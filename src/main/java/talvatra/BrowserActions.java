/*
 * Defines the repository browser's action ids and builds, once per instance, a menu bar
 * description together with a key binding table for those ids. The constructor fills seven menus
 * in a fixed order through createMenuItem. That method puts each id into its menu, defines its
 * caption in the shared keyBindings and hands back a builder for shortcuts and icons. Nothing here
 * performs an action: RepositoryBrowserActions registers the handlers under the same ids, and
 * installMenuBar later turns the description into real menus against such a registry. Entries for
 * exit, preferences and about are left out on macOS, and their handlers are registered only off
 * macOS too.
 */
package talvatra;

public final class BrowserActions {

    /**
     * Each id wraps a string key; the same constants are what RepositoryBrowserActions registers
     * handlers under and what the toolbar and both popup menus refer to, so an id renamed or
     * dropped here must change there too.
     */
    public static final ActionId CHECKOUT = ActionId.create("checkout");
    public static final ActionId REBUILD_LOG_CACHE = ActionId.create("rebuild-log-cache");
    public static final ActionId OPEN_PROFILE = ActionId.create("open-profile");
    public static final ActionId SET_REVISION = ActionId.create("set-revision");
    public static final ActionId COPY_NAME = ActionId.create("copy-name");
    public static final ActionId COPY_URL = ActionId.create("copy-url");
    public static final ActionId FILTER_FILES = ActionId.create("filter-files");
    public static final ActionId PREFERENCES = ActionId.create("preferences");
    public static final ActionId SET_ENCODING = ActionId.create("set-encoding");
    public static final ActionId STOP = ActionId.create("stop");
    public static final ActionId TAG_LAYOUT_CONFIGURE = ActionId.create("tag-layout-configure");
    public static final ActionId TAG_LAYOUT_DISMISS = ActionId.create("tag-layout-dismiss");
    public static final ActionId VIEW_RECURSIVE = ActionId.create("view-recursive");
    public static final ActionId REFRESH = ActionId.create("refresh");
    public static final ActionId RENAME = ActionId.create("rename");
    public static final ActionId COPY = ActionId.create("copy");
    public static final ActionId CREATE_DIRECTORY = ActionId.create("create-directory");
    public static final ActionId MOVE = ActionId.create("move");
    public static final ActionId REMOVE = ActionId.create("remove");
    public static final ActionId ANNOTATE = ActionId.create("annotate");
    public static final ActionId CHECKOUT_FILE = ActionId.create("checkout-file");
    public static final ActionId COMPARE = ActionId.create("compare");
    public static final ActionId LOG = ActionId.create("log");
    public static final ActionId OPEN_FILE = ActionId.create("open-file");
    public static final ActionId BROWSE_EXTERNAL = ActionId.create("browse-external");
    public static final ActionId REVISION_GRAPH = ActionId.create("revision-graph");
    public static final ActionId EDIT_PROPERTIES = ActionId.create("edit-properties");
    public static final ActionId HELP_ABOUT = ActionId.create("help-about");
    public static final ActionId HELP_CHECK_FOR_NEW_VERSION = ActionId.create("help-check-for-new-version");
    public static final ActionId HELP_CHECK_FOR_LATEST_BUILD = ActionId.create("help-check-for-latest-build");
    public static final ActionId HELP_CONTENT = ActionId.create("help-content");
    public static final ActionId HELP_REGISTER = ActionId.create("help-register");
    public static final ActionId HELP_UNREGISTER = ActionId.create("help-unregister");
    public static final ActionId WINDOW_DIRECTORIES = ActionId.create("window-directories");
    public static final ActionId WINDOW_FILES = ActionId.create("window-files");

    /**
     * One table shared by every menu built below and handed out by getKeyBindings, so
     * RepositoryBrowserActions passes it to its superclass and to ReportActions.create and works
     * with the same definitions.
     */
    private final KeyBindings keyBindings = new KeyBindings();
    /**
     * A description of the menus rather than widgets; it becomes a real menu bar only through
     * buildMenuBar, called from installMenuBar or from RepositoryBrowserActions.registerActions.
     */
    private final MenuBuilder menuBar = new MenuBuilder();

    public BrowserActions() {
        // The menus are added left to right in this order, and each build call also defines its
        // ids in keyBindings, so that table is complete once the constructor returns.
        this.menuBar.add(this.buildFileMenu());
        this.menuBar.add(this.buildEditMenu());
        this.menuBar.add(this.buildViewMenu());
        this.menuBar.add(this.buildModifyMenu());
        this.menuBar.add(this.buildQueryMenu());
        this.menuBar.add(this.buildWindowMenu());
        this.menuBar.add(this.buildHelpMenu());
        // Called only after all seven menus are added, so it acts on the finished structure, where
        // the macOS checks may have left a menu with fewer entries.
        this.menuBar.removeEmpty();
    }

    public KeyBindings getKeyBindings() {
        return this.keyBindings;
    }

    public MenuBuilder getMenuBar() {
        return this.menuBar;
    }

    /**
     * A fresh handler registry is made on each call and filled by the source before the build, so
     * custom menu items are resolved by whatever that source registers, and the menu is built
     * against the source's menu context.
     */
    public void installMenuBar(DefaultActionRegistry registry, ActionSource t) {
        ActionHandlerRegistry handlers = new ActionHandlerRegistry();
        t.registerHandlers(handlers);
        this.menuBar.buildMenuBar(registry, handlers, t.getMenuContext());
    }

    private MenuStructure buildFileMenu() {
        MenuStructure n;
        n = new MenuStructure(WindowActions.getRepositoryCategory());
        this.createMenuItem(n, OPEN_PROFILE, WindowActions.getOpenLabel());

        this.createMenuItem(n, SET_REVISION, RepositoryBrowserTexts.getLocalizedShowRevisionLabel());
        n.addSeparator();

        this.createMenuItem(n, CHECKOUT, CheckoutTexts.getCheckout());
        n.addSeparator();

        this.createMenuItem(n, REBUILD_LOG_CACHE, LogCacheTexts.getRebuildLogCache());
        n.addSeparator();

        // WindowHost adds its close entry itself, receiving the shared keyBindings rather than
        // going through createMenuItem.
        com.miratra.app.gui.WindowHost.addCloseMenuItem(n, this.keyBindings);
        // EXIT, PREFERENCES and HELP_ABOUT are added only off macOS, matching
        // RepositoryBrowserActions, which registers their handlers under the same condition.
        if (!SystemInfo.isMac()) {
            // The shortcut is ExitAction's own constant, so the menu entry follows whatever that
            // action defines.
            this.createMenuItem(n, CommonActions.EXIT, CommonTexts.getExit()).withKeyStroke(ExitAction.KEY_STROKE);
        }
        return n;
    }

    private MenuStructure buildEditMenu() {
        MenuStructure n;
        n = new MenuStructure(WindowActions.getEditCategory());
        // An icon and tooltip are set on each entry that RepositoryBrowserActions.createToolBar
        // shows as a button, STOP being the first of these.
        this.createMenuItem(n, STOP, StopTexts.getStop()).withIconAndTooltip(Icons.getStop(), StopTexts.getStop(), StopTexts.getStopDescription());
        n.addSeparator();

        // FILTER_FILES, COPY_NAME, COPY_URL, WINDOW_DIRECTORIES, WINDOW_FILES and HELP_CONTENT use
        // literal captions instead of a text lookup.
        this.createMenuItem(n, FILTER_FILES, "File Filter").withKeyCode(70, com.miratra.app.gui.Accelerators.primaryModifier);
        this.createMenuItem(n, TAG_LAYOUT_CONFIGURE, TagLayoutTexts.getConfigure());
        this.createMenuItem(n, TAG_LAYOUT_DISMISS, TagLayoutTexts.getDismiss());
        n.addSeparator();

        // withKeyStrokePair takes four ints, passed as they stand; COMPARE and HELP_CONTENT give
        // zeros for the first two.
        this.createMenuItem(n, COPY_NAME, "Copy Name").withKeyStrokePair(67, 4325376, 16777225, 196608);
        this.createMenuItem(n, COPY_URL, "Copy URL").withKeyStrokePair(67, 4259840, 16777225, 65536);
        n.addSeparator();

        this.createMenuItem(n, SET_ENCODING, RepositoryBrowserTexts.getLocalizedSetEncodingLabel());
        n.addSeparator();

        // Report entries come from ReportActions and share this key binding table;
        // RepositoryBrowserActions registers the matching REPORT handler.
        ReportActions.addActions(n, this.keyBindings);
        if (!SystemInfo.isMac()) {
            this.createMenuItem(n, PREFERENCES, PreferencesTexts.getPreferences());
        }

        return n;
    }

    private MenuStructure buildViewMenu() {
        MenuStructure n;
        n = new MenuStructure(WindowActions.getViewCategory());
        this.createMenuItem(n, BrowserActions.REFRESH, RefreshStrings.getRefreshAction()).withKeyCode(82, com.miratra.app.gui.Accelerators.primaryModifier).withIconAndTooltip(Icons.getRefresh(), RefreshStrings.getRefreshTitle(), RefreshStrings.getRefreshDescription());
        n.addSeparator();

        // VIEW_RECURSIVE gets an icon with a description but no tooltip title;
        // RepositoryBrowserActions keeps its handler in a field so addRecursiveViewItem can place
        // it on a toolbar.
        this.createMenuItem(n, VIEW_RECURSIVE, RecursiveViewTexts.getLabel()).withKeyCode(48, com.miratra.app.gui.Accelerators.primaryModifier).withIcon(Icons.getRecursiveView(), RecursiveViewTexts.getDescription());
        com.miratra.app.gui.WindowHost.addFullScreenMenuItem(n, this.keyBindings);
        return n;
    }

    private MenuStructure buildModifyMenu() {
        MenuStructure n;
        n = new MenuStructure(WindowActions.getModifyCategory());
        this.createMenuItem(n, CREATE_DIRECTORY, RepositoryBrowserTexts.getLocalizedCreateDirLabel()).withKeyCode(16777232, 0).withIconAndTooltip(Icons.getCreateDirectory(), RepositoryBrowserTexts.getCreateDirLabel(), RepositoryBrowserTexts.getCreateDirDescription());

        this.createMenuItem(n, REMOVE, RepositoryBrowserTexts.getLocalizedRemoveLabel()).withKeyCode(16777261, com.miratra.app.gui.Accelerators.primaryModifier).withIconAndTooltip(Icons.getRemove(), RepositoryBrowserTexts.getRemoveLabel(), RepositoryBrowserTexts.getRemoveHint());
        n.addSeparator();

        this.createMenuItem(n, RENAME, CopyMoveTexts.getRename()).withKeyCode(16777227, 0);

        this.createMenuItem(n, COPY, CopyMoveTexts.getCopy()).withKeyCode(16777230, 0).withIconAndTooltip(Icons.getCopy(), CopyMoveTexts.getCopyLabel(), CopyMoveTexts.getCopyDescription());

        this.createMenuItem(n, MOVE, CopyMoveTexts.getMove()).withKeyCode(16777231, 0).withIconAndTooltip(Icons.getMove(), CopyMoveTexts.getMoveLabel(), CopyMoveTexts.getMoveDescription());
        n.addSeparator();

        this.createMenuItem(n, EDIT_PROPERTIES, RepositoryBrowserTexts.getLocalizedEditPropertiesLabel());
        return n;
    }

    private MenuStructure buildQueryMenu() {
        MenuStructure n;
        n = new MenuStructure(WindowActions.getQueryCategory());
        this.createMenuItem(n, OPEN_FILE, OpenFileTexts.getOpen()).withKeyCode(13, 0);

        this.createMenuItem(n, BROWSE_EXTERNAL, WindowActions.getOpenInBrowserLabel());

        this.createMenuItem(n, COMPARE, RepositoryBrowserTexts.getCompareTitle()).withKeyStrokePair(0, 0, 77, 262144).withIconAndTooltip(Icons.getCompare(), RepositoryBrowserTexts.getCompareLabel(), RepositoryBrowserTexts.getCompareHint());

        this.createMenuItem(n, LOG, LogTexts.getLogTitle()).withKeyCode(76, com.miratra.app.gui.Accelerators.primaryModifier).withIconAndTooltip(Icons.getLog(), LogTexts.getLogName(), LogTexts.getLogDescription());

        this.createMenuItem(n, REVISION_GRAPH, RevisionGraphStrings.getGraphTitle()).withIconAndTooltip(Icons.getRevisionGraph(), RevisionGraphStrings.getGraphLabel(), RevisionGraphStrings.getGraphDescription());

        this.createMenuItem(n, ANNOTATE, AnnotateStrings.getMnemonicName()).withIconAndTooltip(Icons.getAnnotate(), AnnotateStrings.getName(), AnnotateStrings.getDescription());

        this.createMenuItem(n, CHECKOUT_FILE, SaveAsStrings.getSaveAs()).withIconAndTooltip(Icons.getCheckoutFile(), SaveAsStrings.getLabel(), SaveAsStrings.getDescription());
        return n;
    }

    private MenuStructure buildWindowMenu() {
        MenuStructure n;
        n = new MenuStructure(CommonTexts.getWindow());
        this.createMenuItem(n, CommonActions.NEW_WINDOW, CommonTexts.getNewWindow()).withKeyCode(78, com.miratra.app.gui.Accelerators.primaryModifier);

        this.createMenuItem(n, CommonActions.NEW_REPOSITORY_BROWSER, WindowActions.getNewBrowserTitle());
        this.createMenuItem(n, CommonActions.OPEN_WINDOW, WindowTexts.getOpenWindow());

        com.miratra.app.gui.WindowHost.addWindowMenu(n, this.keyBindings);
        this.createMenuItem(n, WINDOW_DIRECTORIES, "Directories").withKeyStrokePair(49, 4325376, 49, 393216);

        this.createMenuItem(n, WINDOW_FILES, "Files").withKeyStrokePair(50, 4325376, 50, 393216);
        n.addSeparator();

        // A placeholder with no action id; its contents come from the handler registered under the
        // key "windows", which RepositoryBrowserActions.registerActions supplies with a
        // WindowMenuManager.
        n.addCustomItem("windows");
        return n;
    }

    private MenuStructure buildHelpMenu() {
        MenuStructure n;
        n = new MenuStructure(CommonTexts.getHelp());
        this.createMenuItem(n, HELP_CONTENT, "Help Topics").withKeyStrokePair(0, 0, 16777226, 0);
        n.addSeparator();

        this.createMenuItem(n, HELP_REGISTER, RegisterTexts.getRegister());
        // HELP_UNREGISTER is always added to the menu, while RepositoryBrowserActions registers
        // its handler only when the license has a demo expiry.
        this.createMenuItem(n, HELP_UNREGISTER, UnregisterActions.getUnregisterLabel());
        n.addSeparator();

        this.createMenuItem(n, HELP_CHECK_FOR_NEW_VERSION, UpdateCheckStrings.checkNewVersionLabel());
        this.createMenuItem(n, HELP_CHECK_FOR_LATEST_BUILD, UpdateCheckStrings.checkLatestBuildLabel());
        if (!SystemInfo.isMac()) {
            this.createMenuItem(n, HELP_ABOUT, AboutTexts.getAbout());
        }

        return n;
    }

    /**
     * Adds the id to the menu before defining it in keyBindings, so if defineAction returns null
     * the exception comes after the id is already in the menu. Each null argument is reported by
     * its position, 0 to 2. The returned builder lets callers chain shortcuts and icons onto the
     * definition, e.g. withKeyCode followed by withIconAndTooltip.
     */
    private KeyBindingBuilder createMenuItem(MenuStructure n, ActionId u, String caption) {
        if (n == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        }

        if (u == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
        }

        if (caption == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"2"}));
        } else {
            n.addAction(u);
            KeyBindingBuilder builder = this.keyBindings.defineAction(u, caption);
            if (builder == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
            } else {
                return builder;
            }
        }
    }
}
