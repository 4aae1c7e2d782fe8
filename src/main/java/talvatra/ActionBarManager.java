/*
 * Builds the fixed menu and tool bar layouts for working copy directories, files and change sets,
 * and ties one action registry to one SWT tool bar. An instance is created with its consumer and
 * configuration, gets its tool bar through setToolBar, and is then attached. Attaching pushes
 * every registered action through the consumer, lays out the tool bar and adds the instance to a
 * static set. refreshAll repeats both steps for every attached instance until detach removes it.
 * The populators and menu suppliers created here read the registry and configuration directly from
 * this instance's fields.
 */
package talvatra;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.swt.widgets.ToolBar;
import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.PopupMenuHandler;

public final class ActionBarManager
{

    /**
     * Instances between attach and detach; ActionBarManager defines no equals, so membership in
     * this HashSet is by identity.
     */
    private static final Collection             managers;

    /**
     * Created fresh for each instance; populators, menu suppliers and MenuConfigurer read it
     * directly rather than through getActionModel.
     */
    final DefaultActionRegistry                 actionList;

    /**
     * Supplies the popup menu structures and the tool bar structure that the suppliers and
     * MenuConfigurer use.
     */
    final UiConfig                actions;

    /**
     * Optional extra tool bar entry; MenuConfigurer appends it only when it is not null.
     */
    final Action2                       toolBarDefaults;

    private final ToolLookup                    toolLookup;

    private final ProjectFrame                  projectFrame;

    private final ActionConsumer                actionConsumer;

    /**
     * Assigned once through setToolBar; it must be set before attach, because rebuildToolBar wraps
     * it in a StretchingToolBar.
     */
    private ToolBar                             toolBar;

    /**
     * Refreshes states and rebuilds the tool bar of every attached instance; calling attach or
     * detach from inside this loop would change the HashSet during iteration, which its iterator
     * reports with ConcurrentModificationException.
     */
    public static void refreshAll()
    {
        for (final Iterator iter = managers.iterator(); iter.hasNext();)
        {
            final ActionBarManager manager = (ActionBarManager)iter.next();
            manager.refreshActionStates();
            manager.rebuildToolBar();
        }
    }

    /**
     * Groups, in order: open and history, update and commit, add/remove/revert, rename/move/copy,
     * a properties submenu, then working copy entries; refreshVisibility is called only after
     * every entry is added.
     */
    public static MenuStructure createDirectoryMenu()
    {
        final MenuStructure result = new MenuStructure("Directory");

        result.addAction(ActionIds.open);
        result.addAction(ActionIds.repositoryOpenEntry);
        result.addAction(ActionIds.compare);
        result.addSubMenu(new MenuStructure(MenuTitles.getHistory())
                                  .addAction(ActionIds.log)
                                  .addAction(ActionIds.revisionGraph)
                                  .addAction(ActionIds.remoteStateRefresh));
        result.addSeparator();

        result.addAction(ActionIds.update);
        result.addAction(ActionIds.updateMore);
        result.addAction(ActionIds.updateExclude);
        result.addAction(ActionIds.changesetMoveToOther);
        result.addAction(ActionIds.commit);
        result.addSeparator();

        result.addAction(ActionIds.add);
        result.addAction(ActionIds.remove);
        result.addAction(ActionIds.ignoreFile);
        result.addAction(ActionIds.deleteFile);
        result.addAction(ActionIds.revert);
        result.addAction(ActionIds.resolve);
        result.addSeparator();

        result.addAction(ActionIds.rename);
        result.addAction(ActionIds.move);
        result.addAction(ActionIds.copy);
        result.addSeparator();

        result.addSubMenu(new MenuStructure(MenuTitles.getProperties())
                                  .addAction(ActionIds.propertiesEdit)
                                  .addAction(ActionIds.propertiesExternalsEdit)
                                  .addAction(ActionIds.propertiesIgnoreEdit));
        result.addSeparator();

        result.addAction(ActionIds.editWorkingCopy);
        result.addAction(ActionIds.removeWorkingCopy);

        result.refreshVisibility();

        return result;
    }

    /**
     * Change set menu: commit and revert, compare, delete, move up and down, and properties, each
     * group set off by a separator.
     */
    public static MenuStructure createChangeSetMenu()
    {
        final MenuStructure result = new MenuStructure("Change Set");

        result.addAction(ActionIds.commit);
        result.addAction(ActionIds.revert);
        result.addSeparator();

        result.addAction(ActionIds.compare);
        result.addSeparator();

        result.addAction(ActionIds.changesetDelete);
        result.addSeparator();

        result.addAction(ActionIds.changesetMoveUp);
        result.addAction(ActionIds.changesetMoveDown);
        result.addSeparator();

        result.addAction(ActionIds.changesetProperties);

        result.refreshVisibility();

        return result;
    }

    /**
     * Like the directory menu, but the history submenu also has compare with head, annotate and
     * the conflict solver, a locks submenu is added, and it ends with view recursive and select
     * directory.
     */
    public static MenuStructure createFileMenu()
    {
        final MenuStructure result = new MenuStructure("File");
        result.addAction(ActionIds.open);
        result.addAction(ActionIds.repositoryOpenEntry);
        result.addAction(ActionIds.compare);
        result.addSubMenu(new MenuStructure(MenuTitles.getHistory())
                                  .addAction(ActionIds.compareWithHead)
                                  .addAction(ActionIds.log)
                                  .addAction(ActionIds.revisionGraph)
                                  .addAction(ActionIds.annotate)
                                  .addAction(ActionIds.conflictSolver));
        result.addSeparator();

        result.addAction(ActionIds.update);
        result.addAction(ActionIds.changesetMoveToOther);
        result.addAction(ActionIds.commit);
        result.addSeparator();

        result.addAction(ActionIds.add);
        result.addAction(ActionIds.remove);
        result.addAction(ActionIds.ignoreFile);
        result.addAction(ActionIds.deleteFile);
        result.addAction(ActionIds.revert);
        result.addAction(ActionIds.resolve);
        result.addSeparator();

        result.addAction(ActionIds.rename);
        result.addAction(ActionIds.move);
        result.addAction(ActionIds.copy);
        result.addSeparator();

        result.addSubMenu(new MenuStructure(MenuTitles.getLocks())
                                  .addAction(ActionIds.locksLock)
                                  .addAction(ActionIds.locksUnlock)
                                  .addAction(ActionIds.locksChangeNeedsLock)
                                  .addSeparator()
                                  .addAction(ActionIds.locksInfo));

        result.addSubMenu(new MenuStructure(MenuTitles.getProperties())
                                  .addAction(ActionIds.propertiesEdit)
                                  .addAction(ActionIds.propertiesChangeMimeType)
                                  .addAction(ActionIds.propertiesEolStyle)
                                  .addAction(ActionIds.propertiesKeywordSubstitution)
                                  .addAction(ActionIds.propertiesExecutableProperty));
        result.addSeparator();

        result.addAction(ActionIds.viewRecursive);
        result.addAction(ActionIds.selectDirectory);

        result.refreshVisibility();

        return result;
    }

    /**
     * Builds each of the three menus and asserts that findAction returns no id for the matching
     * set from MainMenus; any id it does return is named in the assertion message.
     */
    public static void populateMenus(final MainMenus menus)
    {
        checkActionIds(createDirectoryMenu(), menus.getDirectoryActions());
        checkActionIds(createChangeSetMenu(), menus.getChangesetActions());
        checkActionIds(createFileMenu(), menus.getFileActions());
    }

    /**
     * Default tool bar layout; the boolean given to addSeparator is passed through to
     * ToolBarStructure, which decides what it does.
     */
    public static ToolBarStructure createToolBarModel()
    {
        final ToolBarStructure result = new ToolBarStructure();
        result.addButton(ActionIds.update);
        result.addButton(ActionIds.commit);
        result.addSeparator(true);
        result.addButton(ActionIds.add);
        result.addButton(ActionIds.remove);
        result.addButton(ActionIds.move);
        result.addButton(ActionIds.revert);
        result.addButton(ActionIds.deleteFile);
        result.addSeparator(false);
        result.addButton(ActionIds.repair);
        result.addSeparator(true);

        result.addButton(ActionIds.compare);
        result.addButton(ActionIds.annotate);
        result.addButton(ActionIds.log);
        result.addButton(ActionIds.revisionGraph);
        result.addSeparator(true);

        result.addButton(ActionIds.windowsPerspectiveSetMain);
        result.addButton(ActionIds.windowsPerspectiveSetReview);

        return result;
    }

    static
    {
        managers = new HashSet();
    }

    /**
     * Only stores its arguments; toolBarDefaults, toolLookup and projectFrame carry no NotNull
     * annotation.
     */
    public ActionBarManager(final @NotNull ActionConsumer actionConsumer,
                            final @NotNull UiConfig actions,
                            final Action2 toolBarDefaults,
                            final ToolLookup toolLookup,
                            final ProjectFrame projectFrame)
    {
        actionList = new DefaultActionRegistry();
        this.actionConsumer = actionConsumer;
        this.actions = actions;
        this.toolBarDefaults = toolBarDefaults;
        this.toolLookup = toolLookup;
        this.projectFrame = projectFrame;
    }

    public DefaultActionRegistry getActionModel()
    {
        return actionList;
    }

    /**
     * Asserts that the tool bar has not been assigned before.
     */
    public void setToolBar(final @NotNull ToolBar toolBar)
    {
        Log2.assertTrue(this.toolBar == null);
        this.toolBar = toolBar;
    }

    /**
     * Asserts the instance is not attached yet, updates action states and the tool bar first, and
     * only then registers it so that refreshAll includes it.
     */
    public void attach()
    {
        Log2.assertTrue(!managers.contains(this));

        refreshActionStates();
        rebuildToolBar();

        managers.add(this);
    }

    public void detach()
    {
        // The removal is the argument of the assertion, so it takes place whatever the assertion
        // does; its result shows whether the instance was attached.
        Log2.assertTrue(managers.remove(this));
    }

    public @NotNull PopupMenuHandler createFullPopulator()
    {
        return new FullMenuPopulator(this);
    }

    public @NotNull PopupMenuHandler createReducedPopulator()
    {
        return new ReducedMenuPopulator(this);
    }

    /**
     * The file menu provider is created with popup set to true; the selection provider below
     * passes false.
     */
    public PopupMenuHandler createFileMenuProvider()
    {
        return new FileMenuSupplier(this, actionList, toolLookup, projectFrame, true);
    }

    public PopupMenuHandler createSelectionMenuProvider(final TableView tableView)
    {
        return new SelectionMenuSupplier(this, actionList, toolLookup, projectFrame, false, tableView);
    }

    /**
     * Looks the action up in this instance's registry by id and executes it.
     */
    public void runAction(final ActionId actionId)
    {
        actionList.getAction(actionId).execute();
    }

    /**
     * Lays out the tool bar through MenuConfigurer and, when the debug setting is on, adds a Debug
     * button whose image a restartable 50 ms timer keeps changing.
     */
    private void rebuildToolBar()
    {
        final StretchingToolBar manager = new StretchingToolBar(toolBar, true, true);

        manager.layoutItems(new MenuConfigurer(this));

        // The dotted key is read first; when it is missing, the hyphenated key is used as its
        // default, and false when both are missing.
        if (Settings.getBoolean("debug.spinningToolbarButton",
                                Settings.getBoolean("debug.spinning-toolbar-button", false)))
        {
            final Action2 customAction = new DebugAction(this);
            customAction.setText("Debug");
            customAction.setDescription("Debug");

            ButtonFactory.addButton(customAction, true, toolBar);

            new SpinningToolbarTimer(this, 50, true, toolBar, customAction).start();
        }
    }

    /**
     * Passes each registered action to the consumer given at construction.
     */
    private void refreshActionStates()
    {
        for (final Iterator iter = actionList.getAllActions().iterator(); iter.hasNext();)
        {
            final Action2 action = (Action2)iter.next();
            actionConsumer.accept(action);
        }
    }

    /**
     * The assertion passes only when findAction returns null for the given set.
     */
    private static void checkActionIds(final MenuStructure menuStructure, final Set actions)
    {
        final ActionId actionId = menuStructure.findAction(actions);
        Log2.assertTrue(actionId == null, "Invalid action id: " + actionId);
    }

}
