/*
 * Defines the action ids of the log window and builds its menu structures. Each menu builder adds
 * ids through addItem, which also records the id's label in the shared commandGroups and returns a
 * builder for attaching key values, icons and tooltips. ReportActions and WindowHost helpers add
 * further items and register them with the same commandGroups. installMenu binds handlers from an
 * ActionSource into a new registry and passes them, with menuGroups and the source's options, to
 * build the menu bar. createRevisionMenu and addWindowItems can be overridden, while the other
 * builders are final.
 */
package talvatra;

public abstract class LogActions {
    /**
     * Each id is made from a fixed string. The same constants are used by the menus here, by the
     * toolbar and popup menus, and when LogToolBarBase registers handlers.
     */
    public static final ActionId LOG = ActionId.of("log");
    public static final ActionId RESTRICT_PATH_TREE_TO_CHILDREN = ActionId.of("restrict-path-tree-to-children");
    public static final ActionId REVISION_GRAPH = ActionId.of("revision-graph");
    public static final ActionId ANNOTATE = ActionId.of("annotate");
    public static final ActionId COMPARE_WORKSPACE = ActionId.of("compare-workspace");
    public static final ActionId COPY_NAME = ActionId.of("copy-name");
    public static final ActionId COPY_PATH = ActionId.of("copy-path");
    public static final ActionId COPY_REVISION_MESSAGE = ActionId.of("copy-revision-message");
    public static final ActionId COPY_REVISION_NUMBER = ActionId.of("copy-revision-number");
    public static final ActionId MERGE = ActionId.of("merge");
    public static final ActionId OPEN = ActionId.of("open");
    public static final ActionId ROLLBACK = ActionId.of("rollback");
    public static final ActionId SAVE_FILE_AS = ActionId.of("save-file-as");
    public static final ActionId SET_COMMIT_MESSAGE = ActionId.of("set-commit-message");
    public static final ActionId SHOW_CHANGES = ActionId.of("show-changes");
    public static final ActionId COMPARE_URLS = ActionId.of("compare-urls");
    public static final ActionId STOP = ActionId.of("stop");
    public static final ActionId VIEW_RECURSIVE = ActionId.of("view-recursive");
    public static final ActionId WINDOW_DIRECTORIES = ActionId.of("window-directories");
    public static final ActionId WINDOW_FILES = ActionId.of("window-files");
    public static final ActionId WINDOW_REVISION = ActionId.of("window-revision");
    public static final ActionId WINDOW_REVISION_INFO = ActionId.of("window-revision-info");
    /**
     * Collects the label and bindings of every item defined through addItem, across all the menu
     * builders in this class.
     */
    protected final KeyBindings commandGroups = new KeyBindings();
    protected final MenuBuilder menuGroups = new MenuBuilder();

    protected LogActions() {
    }

    public final KeyBindings getCommandGroups() {
        return this.commandGroups;
    }

    public MenuBuilder getMenuGroups() {
        return this.menuGroups;
    }

    /**
     * Builds a new handler registry on each call, so the menu bar is built from the handlers that
     * actionSource binds at that moment.
     */
    public final void installMenu(DefaultActionRegistry defaultActionRegistry, ActionSource actionSource) {
        ActionHandlerRegistry actionHandlerRegistry = new ActionHandlerRegistry();
        // Must run before buildMenuBar, so that the registry already holds the handlers.
        actionSource.bindHandlers(actionHandlerRegistry);
        this.menuGroups.buildMenuBar(defaultActionRegistry, actionHandlerRegistry, actionSource.getOptions());
    }

    /**
     * Builds the menu titled with the edit label: stop, then open, then the four copy actions,
     * then the report items that ReportActions appends, with separators between these runs.
     */
    protected final MenuStructure createMainToolBar() {
        MenuStructure menuStructure = new MenuStructure(LogStrings.getEditLabel());
        // Stop gets a single key code, plus an icon and a tooltip taken from the stop dialog
        // texts.
        addItem(menuStructure, STOP, StopDialogTexts.getTitle()).withKeyCode(27, 0).withIconAndTooltip(AppIcons.getStop(), StopDialogTexts.getTitle(), StopDialogTexts.getMessage());
        menuStructure.addSeparator();
        addItem(menuStructure, OPEN, ActionLabels.getOpenLabel());
        menuStructure.addSeparator();
        addItem(menuStructure, COPY_REVISION_MESSAGE, ActionLabels.getCopyMessageLabel());
        addItem(menuStructure, COPY_REVISION_NUMBER, ActionLabels.getCopyRevisionLabel());
        // The numbers are raw key values passed to the binding builder. COPY_NAME and COPY_PATH
        // share the third value but differ in the others, so each gets its own strokes.
        addItem(menuStructure, COPY_NAME, ActionLabels.getCopyNameLabel()).withKeyStrokePair(67, 4325376, 16777225, 196608);
        addItem(menuStructure, COPY_PATH, ActionLabels.getCopyPathLabel()).withKeyStrokePair(67, 4259840, 16777225, 65536);
        menuStructure.addSeparator();
        ReportActions.addReportItems(menuStructure, this.commandGroups);
        if (menuStructure == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return menuStructure;
    }

    /**
     * Adds the two view toggles, then WindowHost's full screen item, which is registered in the
     * same commandGroups.
     */
    protected final void addViewItems(MenuStructure menuStructure) {
        addItem(menuStructure, VIEW_RECURSIVE, "Show Files Recursively").withIcon(AppIcons.getSmallViewRecursive(), "When selected, also show files from subdirectories.");
        addItem(menuStructure, RESTRICT_PATH_TREE_TO_CHILDREN, ActionLabels.getShowOnlyBelowLabel());
        com.miratra.app.gui.WindowHost.addFullScreenMenuItem(menuStructure, this.commandGroups);
    }

    /**
     * Builds the menu titled with the modify label: commit message editing, then merge and
     * rollback. Only rollback gets an icon and a tooltip.
     */
    protected final MenuStructure createEditMenu() {
        MenuStructure menuStructure = new MenuStructure(LogStrings.getModifyLabel());
        addItem(menuStructure, SET_COMMIT_MESSAGE, ActionLabels.getChangeCommitMessageLabel());
        menuStructure.addSeparator();
        addItem(menuStructure, MERGE, ActionLabels.getMergeRevisionLabel());
        addItem(menuStructure, ROLLBACK, ActionLabels.getRollbackRevisionLabel()).withIconAndTooltip(AppIcons.getRevert(), ActionLabels.getRollbackLabel(), ActionLabels.getRollbackDescription());
        if (menuStructure == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return menuStructure;
    }

    /**
     * Builds the query menu: compare actions, then log, graph, annotate and save-as. Log and
     * annotate use Accelerators.primaryModifier instead of a fixed modifier value.
     */
    protected MenuStructure createRevisionMenu() {
        MenuStructure menuStructure = new MenuStructure(LogStrings.getQueryLabel());
        // The first two key values are zero, while the last two are set.
        addItem(menuStructure, SHOW_CHANGES, ActionLabels.getShowChangesLabel()).withKeyStrokePair(0, 0, 77, 262144).withIconAndTooltip(AppIcons.getCompare(), ActionLabels.getChangesLabel(), ActionLabels.getShowChangesDescription());
        addItem(menuStructure, COMPARE_WORKSPACE, ActionLabels.getCompareWithWorkingCopyLabel()).withKeyStrokePair(77, 4456448, 77, 327680);
        addItem(menuStructure, COMPARE_URLS, ActionLabels.getCompareRevisionsLabel());
        menuStructure.addSeparator();
        addItem(menuStructure, LOG, ActionLabels.getLogActionLabel()).withKeyCode(76, com.miratra.app.gui.Accelerators.primaryModifier).withIconAndTooltip(AppIcons.getLog(), ActionLabels.getLogName(), ActionLabels.getLogDescription());
        addItem(menuStructure, REVISION_GRAPH, RevisionGraphStrings.getGraphTitle()).withIconAndTooltip(AppIcons.getRevisionGraph(), RevisionGraphStrings.getGraphLabel(), RevisionGraphStrings.getGraphDescription());
        addItem(menuStructure, ANNOTATE, ActionLabels.getAnnotateLabel()).withKeyCode(78, com.miratra.app.gui.Accelerators.primaryModifier).withIconAndTooltip(AppIcons.getAnnotate(), ActionLabels.getAnnotateName(), ActionLabels.getAnnotateDescription());
        addItem(menuStructure, SAVE_FILE_AS, ActionLabels.getSaveAsTitleLabel()).withIconAndTooltip(AppIcons.getCheckoutAs(), ActionLabels.getSaveAsActionLabel(), ActionLabels.getSaveAsDescriptionLabel());
        if (menuStructure == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return menuStructure;
    }

    /**
     * Builds the windows menu: WindowHost's standard entries, then the items from addWindowItems,
     * a separator, and a custom "windows" entry.
     */
    protected final MenuStructure createWindowMenu() {
        MenuStructure menuStructure = new MenuStructure(MenuTitles.getWindowsTitle());
        com.miratra.app.gui.WindowHost.addWindowMenu(menuStructure, this.commandGroups);
        // Subclasses change the window items by overriding addWindowItems, and the surrounding
        // entries stay fixed.
        addWindowItems(menuStructure);
        menuStructure.addSeparator();
        menuStructure.addCustomItem("windows");
        if (menuStructure == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return menuStructure;
    }

    protected void addWindowItems(MenuStructure menuStructure) {
        // The four window items share their second and fourth key values. Their first and third
        // values run from 49 to 52 in menu order.
        addItem(menuStructure, WINDOW_REVISION, "Revisions").withKeyStrokePair(49, 4325376, 49, 393216);
        addItem(menuStructure, WINDOW_REVISION_INFO, "Revision Info").withKeyStrokePair(50, 4325376, 50, 393216);
        addItem(menuStructure, WINDOW_DIRECTORIES, "Directories").withKeyStrokePair(51, 4325376, 51, 393216);
        addItem(menuStructure, WINDOW_FILES, "Files").withKeyStrokePair(52, 4325376, 52, 393216);
    }

    /**
     * Adds the id to the menu and defines its label in commandGroups in one step, so every item
     * added this way also has a definition. It returns that definition's builder for chaining.
     */
    protected final KeyBindingBuilder addItem(MenuStructure menuStructure, ActionId actionId, String str) {
        if (menuStructure == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (actionId == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        if (str == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }
        // The menu entry is added before the definition, so a failing defineAction still leaves
        // the id in the menu.
        menuStructure.addAction(actionId);
        KeyBindingBuilder defineAction = this.commandGroups.defineAction(actionId, str);
        if (defineAction == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return defineAction;
    }
}
