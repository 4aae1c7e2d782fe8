/*
 * Defines the application's command identifiers and, in the constructor, builds a menu structure
 * plus the key bindings for those commands. Each menu helper registers commands through
 * addMenuItem, which both places the action in a menu and defines its title in the shared
 * KeyBindings. WindowHost and ReportActions then append their own items to the same menus and
 * bindings. Once built, addItem turns the structure into a concrete menu bar for one source, after
 * collecting that source's handlers.
 */
package talvatra;

import com.miratra.app.gui.Accelerators;
import com.miratra.app.gui.WindowHost;

public class CommandActions
{
	public static final ActionId compareCommand = ActionId.of("compare");
	public static final ActionId logCommand = ActionId.of("log");
	public static final ActionId stopCommand = ActionId.of("stop");
	public static final ActionId windowNewCommand = ActionId.of("window-new");
	public static final ActionId windowRepositoryBrowserCommand = ActionId.of("window-repository-browser");
	public static final ActionId windowShowTransactionWindowCommand = ActionId.of("window-show-transaction-window");

	/**
	 * Shared with the WindowHost and ReportActions helpers, which add their own bindings to it
	 * while the menus are built.
	 */
	private final KeyBindings actions = new KeyBindings();
	private final MenuBuilder menus = new MenuBuilder();


	public CommandActions()
	{
		menus.add(createFileMenu());
		menus.add(createStopMenu());
		menus.add(createToolbar());
		menus.add(createWindowsMenu());

		// Runs after all four menus are added, so it sees the items the helpers contributed and
		// drops any menu still left without items.
		menus.removeEmpty();
	}

	public KeyBindings getActions()
	{
		return actions;
	}

	public MenuBuilder getMenus()
	{
		return menus;
	}

	/**
	 * Each call builds a fresh handler registry, lets the source register its handlers into it,
	 * and then builds the menu bar for that source's shell from the shared structure; handlers are
	 * not kept between calls.
	 */
	public void addItem(final DefaultActionRegistry registry, final ActionSource source)
	{
		final ActionHandlerRegistry handlers = new ActionHandlerRegistry();

		source.registerHandlers(handlers);

		menus.buildMenuBar(registry, handlers, source.getShell());
	}

	private MenuStructure createFileMenu()
	{
		final MenuStructure menu = new MenuStructure(AutoCloseLabels.fileLabel());

		addMenuItem(menu, compareCommand, ActionLabels.getCompareTitle()).withIconAndTooltip(AppIcons.getCompare(), ActionLabels.getCompareTooltip(), ActionLabels.getCompareDescription());
		addMenuItem(menu, logCommand, ActionLabels.getLogActionLabel()).withIconAndTooltip(AppIcons.getLog(), ActionLabels.getLogName(), ActionLabels.getLogDescription());

		menu.addSeparator();

		WindowHost.addFileItems(menu, actions);

		return menu;
	}

	private MenuStructure createStopMenu()
	{
		final MenuStructure menu = new MenuStructure(WindowActions.getEditCategory());

		// The stop command gets a shortcut with modifier 0, i.e. no modifier key, and reuses the
		// stop dialog title as its tooltip text.
		addMenuItem(menu, stopCommand, StopDialogTexts.getTitle()).withKeyCode(27, 0).withIconAndTooltip(AppIcons.getStop(), StopDialogTexts.getTitle(), StopDialogTexts.getDescription());

		menu.addSeparator();

		ReportActions.addStopItems(menu, actions);

		return menu;
	}

	private MenuStructure createToolbar()
	{
		final MenuStructure menu = new MenuStructure(WindowActions.getViewCategory());

		WindowHost.addToolbarItems(menu, actions);

		return menu;
	}

	private MenuStructure createWindowsMenu()
	{
		final MenuStructure menu = new MenuStructure(MenuTitles.getWindowsTitle());

		// This shortcut is combined with the platform's primary modifier rather than a fixed
		// modifier key.
		addMenuItem(menu, windowNewCommand, MenuTitles.getWindowNewTitle()).withKeyCode(78, Accelerators.primaryModifier);
		addMenuItem(menu, windowRepositoryBrowserCommand, WindowActions.getNewBrowserTitle());
		addMenuItem(menu, windowShowTransactionWindowCommand, TransactionWindowLabels.getShowActionTitle());

		WindowHost.addWindowItems(menu, actions);

		// The custom item keyed "windows" is added last, after the fixed items and those from
		// WindowHost.
		menu.addCustomItem("windows");

		return menu;
	}


	/**
	 * Registers the action in the given menu and defines its title in the shared key bindings,
	 * returning the builder so callers can chain shortcut, icon and tooltip settings. Null
	 * arguments are rejected, and a null builder from defineAction raises IllegalStateException.
	 */
	private KeyBindingBuilder addMenuItem(final MenuStructure menu, final ActionId action, final String title)
	{
		if (menu == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
		}

		if (action == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "1" }));
		}

		if (title == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "2" }));
		}

		menu.addAction(action);

		final KeyBindingBuilder compound = actions.defineAction(action, title);

		if (compound == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}

		return compound;
	}

}
