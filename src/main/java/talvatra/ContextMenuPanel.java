/*
 * Lets the user pick the File, Directory or, if enabled, Change Set context menu from a list and
 * edit it in a MenuStructurePanel. setEntries fills the list from a UiConfig and its defaults.
 * Each selection change passes that entry's current menu, default menu and allowed actions to the
 * structure panel. refreshMenu asks the structure panel to commit its edits. createControl has to
 * run before setEntries, since it creates the viewer.
 */
package talvatra;

import com.miratra.app.gui.WidgetFactory;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class ContextMenuPanel implements EditorValueListener {

	private final MenuStructurePanel contextMenu;
	/**
	 * When false, setEntries leaves out the Change Set entry.
	 */
	private final boolean includeChangeSets;
	private final MainMenus options;
	private GroupField viewer;

	public ContextMenuPanel(final boolean includeChangeSets, final MainMenus options, final DialogDisplayer dialogDisplayer) {
		this.includeChangeSets = includeChangeSets;
		this.options = options;
		contextMenu = new MenuStructurePanel(options.getMenuBar(), options.getMenuLabels(), dialogDisplayer);
	}

	@Override
	public void editorChanged(@NotNull final Editor editor) {
		updateSelection();
	}

	public String getTitle() {
		return "Context Menus";
	}

	public void createControl(final Composite parent) {
		final Composite container = WidgetFactory.createCompositeWithOutline(parent);

		// This panel is both the viewer's owner and its change listener, so selection changes
		// reach editorChanged.
		viewer = new ContextMenuViewer(this, "Context Menu", container);
		viewer.setChangeListener(this);

		// The viewer prepares this builder first, and then the same builder is passed on to build
		// the menu structure control.
		final MnemonicBuilder builder = MnemonicBuilder.createImmediate();
		viewer.prepare(builder);

		final Control contextMenuControl = contextMenu.createControl(builder, container);

		final FormBuilder form = FormBuilder.of(container);
		form.beginGrid();
		form.addMargins();
		form.addVerticalGap();
		form.addTopMargin();
		form.addSpacing();
		form.addWideGap();
		form.addFillRow();
		form.add(viewer.getControl(), 0, 0);
		form.add(contextMenuControl, 2, 0, 1, 4);
	}

	public void setEntries(final UiConfig uiConfig) {
		// The defaults serve as the default side for each entry's editor.
		final UiConfig defaultUiConfig = uiConfig.createDefaults();
		final List entries = new ArrayList();
		entries.add(new MenuEntry("File", uiConfig.getFilePopupMenu(), defaultUiConfig.getFilePopupMenu(), options.getFileActions()));
		entries.add(new MenuEntry("Directory", uiConfig.getDirectoryPopupMenu(), defaultUiConfig.getDirectoryPopupMenu(), options.getDirectoryActions()));
		if (includeChangeSets) {
			entries.add(new MenuEntry("Change Set", uiConfig.getChangeSetPopupMenu(), defaultUiConfig.getChangeSetPopupMenu(), options.getChangesetActions()));
		}
		viewer.setItems(entries);
		// Called after setItems so the structure panel shows whichever entry the viewer now
		// selects.
		updateSelection();
	}

	public void refreshMenu() {
		contextMenu.commitMenu();
	}

	private void updateSelection() {
		// The cast holds because setEntries adds only MenuEntry objects.
		final MenuEntry entry = (MenuEntry)viewer.getSelection();
		contextMenu.setMenu2(entry.currentValue, entry.defaultValue, entry.choices);
	}
}
