/*
 * Builds, once per instance, the key bindings and the menu-bar model for the annotate window. The
 * constructor adds six groups in a fixed order, with the revision group defining the navigation
 * commands through addItem, and then drops empty groups. dispatch later turns that model into a
 * menu bar, resolving each action against the handlers the given source registers. AnnotateTab
 * takes both the bindings and the model from here.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.Accelerators;
import com.miratra.app.gui.WindowHost;

public final class RevisionActions
{
	/**
	 * Shared ids that AnnotateTab binds to handlers and that the revision group places in its
	 * menu.
	 */
	public static final ActionId SHOW_FILE_CHANGES = ActionId.create("revision-show-file-changes");
	public static final ActionId SHOW_REVISION_CHANGES = ActionId.create("revision-show-revision-changes");
	public static final ActionId NEXT = ActionId.create("revision-next");
	public static final ActionId PREVIOUS = ActionId.create("revision-previous");
	public static final ActionId FIRST = ActionId.create("revision-first");
	public static final ActionId LAST = ActionId.create("revision-last");
	public static final ActionId PRECEDING_LINE = ActionId.create("revision-preceding-line");
	private final KeyBindings actionRegistry = new KeyBindings();
	private final MenuBuilder toolbarModel = new MenuBuilder();

	public RevisionActions() {
		this.toolbarModel.add(this.createShowGroup());
		this.toolbarModel.add(this.createNavigationGroup());
		this.toolbarModel.add(this.createViewGroup());
		this.toolbarModel.add(this.createRevisionGroup());
		this.toolbarModel.add(this.createSearchGroup());
		this.toolbarModel.add(this.createWindowsMenu());
		// Must come after all the additions; empty groups are then removed from the model.
		this.toolbarModel.removeEmpty();
	}
	
	public KeyBindings getKeyBindings() {
		return this.actionRegistry;
	}
	
	public MenuBuilder getMenuBuilder() {
		return this.toolbarModel;
	}
	
	public void dispatch(final ActionRegistry items, final ActionSource source)
	{
		// A fresh handler registry is created on each call, so handlers from an earlier dispatch
		// are not carried over.
		final ActionHandlerRegistry actions = new ActionHandlerRegistry();
		source.registerHandlers(actions);
		this.toolbarModel.buildMenuBar(items, actions, source.getMenuContext());
	}
	
	private MenuStructure createShowGroup()
	{
		return MenuFactory.createFileMenu(this.actionRegistry);
	}
	
	private MenuStructure createNavigationGroup()
	{
		final MenuStructure editMenu = MenuFactory.createEditMenu(this.actionRegistry);
		editMenu.addSeparator();
		// Report actions join the edit group after a separator.
		ReportActions.register(editMenu, this.actionRegistry);
		return editMenu;
	}
	
	private MenuStructure createViewGroup()
	{
		return MenuFactory.createViewMenu(this.actionRegistry);
	}
	
	private MenuStructure createRevisionGroup()
	{
		final MenuStructure tree = new MenuStructure(AnnotateStrings.getRevisionHeader());
		// addItem puts the id in this menu and defines its label in the shared registry; the
		// builder it returns sets the shortcut.
		this.addItem(tree, RevisionActions.SHOW_FILE_CHANGES, AnnotateStrings.getShowFileChangesLabel()).withKeyStrokePair(0, 0, 77, 262144);
		this.addItem(tree, RevisionActions.SHOW_REVISION_CHANGES, AnnotateStrings.getShowRevisionChangesLabel()).withKeyStrokePair(0, 0, 77, 393216);
		tree.addSeparator();
		this.addItem(tree, RevisionActions.FIRST, AnnotateStrings.getFirstRevisionLabel()).withKeyCode(16777223, Accelerators.getDefaultModifier());
		this.addItem(tree, RevisionActions.PREVIOUS, AnnotateStrings.getPreviousRevisionLabel()).withKeyCode(16777217, Accelerators.getDefaultModifier());
		this.addItem(tree, RevisionActions.NEXT, AnnotateStrings.getNextRevisionLabel()).withKeyCode(16777218, Accelerators.getDefaultModifier());
		this.addItem(tree, RevisionActions.LAST, AnnotateStrings.getLastRevisionLabel()).withKeyCode(16777224, Accelerators.getDefaultModifier());
		tree.addSeparator();
		this.addItem(tree, RevisionActions.PRECEDING_LINE, AnnotateStrings.getPrecedingRevisionLabel()).withKeyCode(16777221, Accelerators.getDefaultModifier());
		return tree;
	}
	
	private MenuStructure createSearchGroup()
	{
		return MenuFactory.createGoToMenu(this.actionRegistry);
	}
	
	private MenuStructure createWindowsMenu()
	{
		final MenuStructure tree = new MenuStructure(MenuTitles.getWindows());
		WindowHost.populate(tree, this.actionRegistry);
		// A custom item keyed "windows" follows the entries that WindowHost adds.
		tree.addCustomItem("windows");
		return tree;
	}
	
	@NotNull
	private KeyBindingBuilder addItem(@NotNull final MenuStructure tree, @NotNull final ActionId actionId, @NotNull final String text)
	{
		// Adding to the menu and defining in the registry happen together, so every entry in this
		// menu also has a label in the registry.
		tree.addAction(actionId);
		return this.actionRegistry.defineAction(actionId, text);
	}
}
