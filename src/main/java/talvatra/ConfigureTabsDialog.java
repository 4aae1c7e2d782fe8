/*
 * Three-tab customization dialog for tool bars, key accelerators and context menus. It edits a UI
 * config taken from the frame's action-factory store, along with the caller's key bindings. The
 * constructor validates its arguments and builds the panels. createContent builds the tabs,
 * selects the remembered tab and loads current values. performOk writes everything back.
 * disposeShell stores the selected tab in the caller's one-element array, so the next dialog can
 * restore it.
 */
package talvatra;

import com.miratra.app.gui.BoundsHolder;
import com.miratra.app.gui.WidgetFactory;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TabFolder;

final class ConfigureTabsDialog extends StandardDialog {
  private final AcceleratorPanel acceleratorPanel;
  private final ContextMenuPanel contextMenuPanel;
  private final ToolBarEditor toolBarEditor;
  private final CloneRunner uiConfig;
  private final KeyBindingManager keyBindings;
  /**
   * In/out holder shared with the caller. The constructor asserts that it has exactly one element
   * and that the index lies between 0 and 2, matching the three tabs.
   */
  private final int[] tabIndexHolder;
  private TabFolder tabFolder;

  public ConfigureTabsDialog(final KeyBindingManager keyBindings, final int[] selectedIndex, final HostFrame frame, final BoundsHolder bounds, final DialogDisplayer dialogDisplayer) {
    super(268437616, dialogDisplayer);
    if (keyBindings == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (frame == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    }
    if (bounds == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
    }
    if (dialogDisplayer == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
    }
    Log2.assertTrue(selectedIndex.length == 1);
    Log2.assertTrue(Ranges.isInRangeLong(0L, selectedIndex[0], 2L));
    this.keyBindings = keyBindings;
    this.tabIndexHolder = selectedIndex;
    // Edits are made on this store's result, cast to UiConfig. They reach the shared config only
    // when performOk calls writeResult.
    this.uiConfig = frame.getActionFactory().createStore();
    this.setTitle("Configure");
    // Restores the saved size stored under "customize", with 620 as the default, from the given
    // bounds holder.
    this.loadSizeStateWithDefault("customize", 620, bounds);
    final MainMenus menuSet = frame.getServiceRegistry().getStartup();
    this.acceleratorPanel = AcceleratorPanel.create(menuSet.getMenuBar(), menuSet.getMenuLabels(), dialogDisplayer);
    this.contextMenuPanel = new ContextMenuPanel(frame.getActionContext().getCapabilities().isExpired(), menuSet, dialogDisplayer);
    this.toolBarEditor = new ToolBarEditor(menuSet.getMenuLabels());
  }

  @Override
  protected Control createContent(final Composite parent) {
    if (parent == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    this.tabFolder = WidgetFactory.createTabFolder(parent);
    // The tab order fixes the meaning of the stored index: 0 is the tool bar editor, 1 the
    // accelerators and 2 the context menus.
    this.toolBarEditor.buildUi(WidgetFactory.addTab(this.tabFolder, this.toolBarEditor.getName()));
    this.acceleratorPanel.createControl(WidgetFactory.addTab(this.tabFolder, this.acceleratorPanel.getCategoryTitle()));
    this.contextMenuPanel.createControl(WidgetFactory.addTab(this.tabFolder, this.contextMenuPanel.getTitle()));
    // Selects the remembered tab before the panels are filled. Every tab already exists at this
    // point, so the index is valid.
    this.tabFolder.setSelection(this.tabIndexHolder[0]);
    this.acceleratorPanel.applyMappings(this.keyBindings);
    // Both the context menu panel and the tool bar editor read from the same store result that
    // performOk later writes.
    this.contextMenuPanel.setEntries((UiConfig)this.uiConfig.getResult());
    this.toolBarEditor.populate(((UiConfig)this.uiConfig.getResult()).getToolBar(), null);
    final TabFolder tabFolder = this.tabFolder;
    if (tabFolder == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return tabFolder;
  }

  /**
   * Copies edits back into the shared UI config and key bindings, then writes the config and
   * rebuilds the tool bars from it before the base class continues.
   */
  @Override
  protected void performOk() {
    this.contextMenuPanel.refreshMenu();
    // The tool bar structure is written into the store result before writeResult, so the saved
    // config holds the edits. ActionBarManager then rebuilds from it.
    this.toolBarEditor.fillStructure(((UiConfig)this.uiConfig.getResult()).getToolBar());
    this.uiConfig.writeResult();
    ActionBarManager.refreshAll();
    this.acceleratorPanel.collectMappings(this.keyBindings);
    super.performOk();
  }

  @Override
  protected void disposeShell(final int returnCode) {
    // Needs createContent to have run, because tabFolder is only assigned there.
    this.tabIndexHolder[0] = this.tabFolder.getSelectionIndex();
    super.disposeShell(returnCode);
  }
}
