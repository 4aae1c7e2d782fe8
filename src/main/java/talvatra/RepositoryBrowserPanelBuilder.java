/*
 * Assembles the repository browser panel. It has a tab panel with directory and file tabs, a top
 * row with a revision label and, when revisions are allowed, a show button, and an action tool bar
 * with optional stop, refresh, mkdir and filter entries. The tab builders write their tool bar and
 * content control into the package-private toolBar and control fields, which build reads
 * afterwards, so the tabs must be added before the tool bar is wrapped. An optional extra panel
 * from the provider is placed in a further row.
 */
package talvatra;

import java.util.Collections;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ToolBar;

import com.miratra.app.gui.ComponentUtils;
import com.miratra.app.gui.FlatPanel;
import com.miratra.app.gui.FocusManager;
import com.miratra.app.gui.TabBuilder;
import com.miratra.app.gui.WidgetFactory;

/**
 * Repository browser control.
 */
public final class RepositoryBrowserPanelBuilder {

	private final RepositoryController context;
	/**
	 * Set by DirectoryTabBuilder.createToolBarControl and null until then. build wraps it in a
	 * StretchingToolBar.
	 */
	ToolBar toolBar;

	/**
	 * Uses a fresh builder on each call, since toolBar and control belong to one panel.
	 */
	public static Control create(RepositoryController context, ExtraPanelProvider provider, boolean allowsRevision, boolean cancelAllowed, Action2 cancel, Composite parent) {
		RepositoryBrowserPanelBuilder builder = new RepositoryBrowserPanelBuilder(context);
		return builder.build(provider, allowsRevision, cancelAllowed, cancel, parent);
	}

	private RepositoryBrowserPanelBuilder(RepositoryController context) {
		if (context == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		this.context = context;
	}

	public Control build(ExtraPanelProvider provider, boolean allowsRevision, boolean cancelAllowed, Action2 cancel, Composite parent) {
		Composite panel = WidgetFactory.createCompositeWithOutline(parent);

		RepositoryPicker repositoryPicker = context.getPicker();

		// File and directory table

		repositoryPicker.initTree();

		FocusManager focusManager = new FocusManager();
		FlatPanel filesTabPanel = WidgetFactory.createPanel(panel);
		filesTabPanel.setWeight(0.5);
		ControlGroupList controlGroups = new ControlGroupList();

		{
			addDirectoriesTab(repositoryPicker, filesTabPanel, controlGroups, focusManager);
		}

		Control filesControl;
		{
			// Holds the Files page's parent composite, not the table. It is passed to
			// createFilterBar together with control.
			filesControl = addFilesTab(repositoryPicker, filesTabPanel, controlGroups, focusManager);
		}

		ComponentUtils.makeStretchable(filesTabPanel);

		// Status panel

		repositoryPicker.attachStatus(focusManager);

		// Top

		Action2 refresh = RepositoryBrowserRefreshAction.create(context);
		Action2 mkdir = MkdirAction.create(context);
		Control toolPanel = createToolbarPanel(allowsRevision, panel);

		// Relies on toolBar having been set while the directories tab was added above.
		StretchingToolBar actionPanel = new StretchingToolBar(toolBar, false, false);
		// The stop entry appears only when a cancel action is given. RepositoryBrowserState passes
		// its progress controller's cancel action.
		if (cancel != null) {
			cancel.setImage(AppIcons.getSmallStop());
			cancel.setDescription("Stop the running command.");
			actionPanel.addEntry(cancel);
		}
		actionPanel.addEntry(refresh);
		actionPanel.addEntry(mkdir);
		// Entry order on the tool bar is stop, refresh, mkdir, then the filter bar. When called
		// from RepositoryBrowserState, cancelAllowed carries that state's allowsDirectories.
		actionPanel.addEntry(repositoryPicker.createFilterBar(cancelAllowed, control, filesControl));
		// The customizer adds mkdir first, then refresh, as menu items.
		repositoryPicker.addListener(new ToolBarCustomizer(this, mkdir, refresh));

		// Row 0 holds the tool panel, row 1 is a gap, and row 2 holds the tabs and takes the
		// remaining height in the single filling column.
		FormBuilder formBuilder = FormBuilder.of(panel);
		formBuilder.addFillColumn();
		formBuilder.addRow();
		formBuilder.addGapRow();
		formBuilder.addFillRow();
		formBuilder.place(toolPanel, 0, 0);
		formBuilder.place(filesTabPanel, 2, 0);

		// Optional extra panel

		if (provider != null) {
			formBuilder.nextRow();

			// The provider builds its control directly inside the panel, so it is laid out by the
			// same form.
			Control extraParent = provider.createControl(panel);
			formBuilder.place(extraParent, formBuilder.nextColumn(), 0);
		}

		return panel;
	}

	/**
	 * Set by DirectoryTabBuilder.createContentControl and passed to createFilterBar in build.
	 */
	Control control;

	private void addDirectoriesTab(RepositoryPicker picker, FlatPanel tabPanel, ControlGroupList controlGroups, FocusManager focusManager) {
		TabBuilder selection = new DirectoryTabBuilder(this, picker);
		selection.addPage(
				"Directories",
				controlGroups,
				tabPanel
		);
		// The directories focus group covers the picker's tree control and has no selection keys.
		focusManager.addGroup(selection, "directories", Collections.singleton(picker.getTreeControl()), Collections.emptySet());
	}

	private Control addFilesTab(RepositoryPicker repositoryPicker, FlatPanel filesTabPanel, ControlGroupList controlGroups, FocusManager focusManager) {
		SelectionState3 selectionState = SelectionState3.create();

		TabBuilder tabBuilder = new FileTabBuilder(this, repositoryPicker, selectionState);
		Composite filesParent = tabBuilder.addPage(
				"Files",
				controlGroups,
				filesTabPanel
		);

		// The files focus group covers the tree view's table control plus the key of the selection
		// state shared with FileTabBuilder.
		focusManager.addGroup(tabBuilder, "files", Collections.singleton(repositoryPicker.getTreeView().getTableControl()), Collections.singleton(selectionState.getSelectionKey()));
		return filesParent;
	}

	private Control createToolbarPanel(boolean allowsRevision, Composite parent) {
		RevisionLabel label = new RevisionLabel(context);

		// Without revision support, only the bare label control is returned, with no wrapping
		// composite or button.
		if (!allowsRevision) {
			return label.createControl(parent);
		}

		Composite panel = WidgetFactory.createCompositeWithOutline(parent);

		Action2 show = RevisionAction.create(context);
		Button btnShow = ButtonFactory.createButton(show, panel);

		MnemonicBuilder mnemonicBuilder = MnemonicBuilder.create();
		mnemonicBuilder.addButton(btnShow);

		// A filling column for the label, a gap column, then a column for the button, all in one
		// row, so the button sits in column 2.
		FormBuilder formBuilder = FormBuilder.of(panel);
		formBuilder.addFillColumn();
		formBuilder.addGapColumn();
		formBuilder.addColumn();
		formBuilder.addRow();
		formBuilder.place(label.createControl(panel), 0, 0, false, true, false, true);
		formBuilder.place(btnShow, 0, 2);

		return panel;
	}

}
