/*
 * Builds the compare window's menu bar and the key bindings it shares. The constructor adds five
 * menus in a fixed order, and each one defines its actions against the single toolbarModel, so
 * every action defined there also gets its binding there. Menus left empty are removed at the end.
 * addAction then connects the built menu bar to a set of action items and to the handlers that a
 * source registers, using that source's menu context.
 */
package talvatra;

import com.miratra.app.gui.Accelerators;
import com.miratra.app.gui.WindowHost;

public class CompareActions {
	/**
	 * Action identifiers assigned in the static block, for the save, HTML export and refresh items
	 * that this class defines itself.
	 */
	public static final ActionId SAVE;
	public static final ActionId EXPORT_HTML;
	public static final ActionId REFRESH;
	/**
	 * Receives every action definition, label, key code and icon made by the menus, and is also
	 * passed to the shared window, diff and report helpers.
	 */
	private final KeyBindings toolbarModel = new KeyBindings();
	private final MenuBuilder menuBar = new MenuBuilder();

	public CompareActions() {
		this.menuBar.add(this.createFileMenu());
		this.menuBar.add(this.createExportMenu());
		this.menuBar.add(this.createRefreshMenu());
		this.menuBar.add(this.createHistoryMenu());
		this.menuBar.add(this.createWindowsMenu());
		// Runs after all menus are added, so a menu to which no helper contributed any item does
		// not appear.
		this.menuBar.removeEmpty();
	}

	public KeyBindings getToolbarModel() {
		return this.toolbarModel;
	}

	public MenuBuilder getMenuBar() {
		return this.menuBar;
	}

	/**
	 * Handlers are registered into a fresh registry first, so buildMenuBar sees the full set of
	 * handlers for this source.
	 */
	public void addAction(final ActionRegistry items, final ActionSource source) {
		ActionHandlerRegistry registry = new ActionHandlerRegistry();
		source.register(registry);
		this.menuBar.buildMenuBar(items, registry, source.getMenuContext());
	}

	private MenuStructure createFileMenu() {
		MenuStructure menu = new MenuStructure(MenuTitles.file());
		// Save gets a key code with the platform's primary modifier plus an icon and tooltip,
		// while Export HTML below gets only a label.
		this.addItem(menu, SAVE, SaveStrings.getSaveLabel()).withKeyCode(83, Accelerators.primaryModifier).withIconAndTooltip(DiffImages.getSaveImage(), SaveStrings.getSaveTitle(), SaveStrings.getSaveDescription());
		this.addItem(menu, EXPORT_HTML, SaveStrings.getExportHtmlLabel());
		menu.addSeparator();
		WindowHost.addFileActions(menu, this.toolbarModel);
		return menu;
	}

	private MenuStructure createExportMenu() {
		MenuStructure menu = DiffActions.createMenu(MenuTitles.export(), true, this.toolbarModel);
		menu.addSeparator();
		ReportActions.addActions(menu, this.toolbarModel);
		return menu;
	}

	private MenuStructure createRefreshMenu() {
		MenuStructure menu = new MenuStructure(MenuTitles.refresh());
		// Refresh gets a key code with no modifier, and its label also serves as the tooltip
		// title.
		this.addItem(menu, REFRESH, CompareMessages.getRefreshLabel()).withKeyCode(16777230, 0).withIconAndTooltip(AppIcons.getRefresh(), CompareMessages.getRefreshLabel(), CompareMessages.getRefreshDescription());
		menu.addSeparator();
		DiffActions.addViewActions(menu, this.toolbarModel);
		return menu;
	}

	private MenuStructure createHistoryMenu() {
		return DiffActions.createNavigationMenu(MenuTitles.history(), this.toolbarModel);
	}

	private MenuStructure createWindowsMenu() {
		MenuStructure menu = new MenuStructure(MenuTitles.windows());
		WindowHost.addWindowActions(menu, this.toolbarModel);
		menu.addCustomItem("windows");
		return menu;
	}

	/**
	 * Adds the action to the menu and defines it in toolbarModel in one step, then returns the
	 * builder so callers can chain a key code and an icon. A null argument raises
	 * IllegalArgumentException naming its index from 0, and a null builder raises
	 * IllegalStateException.
	 */
	private KeyBindingBuilder addItem(final MenuStructure menu, final ActionId actionId, final String label) {
		if (menu == null) {
			throw new IllegalArgumentException("Argument " + 0 + " for @NotNull parameter must not be null");
		} else if (actionId == null) {
			throw new IllegalArgumentException("Argument " + 1 + " for @NotNull parameter must not be null");
		} else if (label == null) {
			throw new IllegalArgumentException("Argument " + 2 + " for @NotNull parameter must not be null");
		} else {
			menu.addAction(actionId);
			KeyBindingBuilder builder = this.toolbarModel.defineAction(actionId, label);
			if (builder == null) {
				throw new IllegalStateException("@NotNull method must not return null");
			} else {
				return builder;
			}
		}
	}

	static {
		SAVE = ActionId.of("file-save");
		EXPORT_HTML = ActionId.of("file-export-html");
		REFRESH = ActionId.of("view-refresh");
	}
}
