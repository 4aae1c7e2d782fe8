/*
 * Holds the state shared by one log panel's pieces. The change-list model, listener list, change
 * notifier, filter and selection state and busy-cursor manager are created with the controller.
 * filterPanel, treeView and propertiesController start null and are assigned by the FilterPanelTab
 * that createTab returns. createContent sets treeView and propertiesController; createHeader sets
 * filterPanel. Methods that delegate to those three fields can only be used once the tab has built
 * them.
 */
package talvatra;

import java.util.ArrayList;
import java.util.List;

import com.miratra.app.gui.BasePanel;
import com.miratra.app.gui.ChangeNotifier;
import com.miratra.app.gui.FocusManager;
import com.miratra.app.gui.PopupMenuHandler;
import com.miratra.app.gui.SwtThreads;
import com.miratra.app.gui.ViewState;
import org.jetbrains.annotations.NotNull;

public final class LogPanelController implements LogViewer {
  final ChangeListModel model;
  final PathFormatter repository;
  /**
   * Filled by addListener and read on the UI thread by FilterSelectionListener. It is an
   * ArrayList, so a listener added twice is called twice.
   */
  final List filterListeners = new ArrayList();
  /**
   * FilterRevisionListener notifies this with the controller after each model change.
   */
  final ChangeNotifier filterRoot = new ChangeNotifier();
  final TextOutput textOutput;
  final FormatSource settings;
  final ViewState parentShell;
  final FilterState filterState;
  final SelectionState3 selectionState = SelectionState3.create();
  final BusyCursorManager busyCursors = new BusyCursorManager();
  private final BusyHandle busyHandle;
  TablePanel filterPanel;
  RevisionTable treeView;
  PropertiesController propertiesController;

  public LogPanelController(
      @NotNull LogTarget destination,
      @NotNull PathFormatter repository,
      @NotNull TextOutput revisionContext,
      @NotNull FormatSource settings,
      @NotNull ViewState parentShell,
      @NotNull FilterState filterState
      ) {
    this.repository = repository;
    this.textOutput = revisionContext;
    this.settings = settings;
    this.parentShell = parentShell;
    this.filterState = filterState;
    this.model = new ChangeListModel(destination.getRepository().getContext(), filterState);
    // The handle is taken once here. showProgress and hideProgress toggle its busy flag.
    this.busyHandle = busyCursors.levelHandle(3);
  }

  public void addListener(LogViewerListener listener) {
    filterListeners.add(listener);
  }

  public BasePanel createTab(String title, FocusManager targetHandler) {
    return new FilterPanelTab(this, title, LogStrings.getRevisionsLabel(), targetHandler);
  }

  public void refresh() {
    treeView.refreshAll();
  }

  public ChangeListModel getModel() {
    return model;
  }

  public List getFilterItems() {
    // LogDetailsDialog.getEntries returns this list.
    return filterPanel.getValidators();
  }

  public void setContextMenu(PopupMenuHandler popupMenu) {
    treeView.setPopupMenuHandler(popupMenu);
  }

  @NotNull
  public PathFormatter getRepository() {
    PathFormatter ret = this.repository;
    if (ret == null)
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    return ret;
  }

  public void initView() {
    treeView.setCellRenderer(new DefaultLinkHandler());
    treeView.setRowFilter(new LogRowFilter(this, false));
  }

  @NotNull
  public PropertiesController getPropertiesController() {
    PropertiesController ret = propertiesController;
    // Throws if called before FilterPanelTab.createContent has assigned the field.
    if (ret == null)
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    return ret;
  }

  public void addValidator(SelectionModelListener listener) {
    filterPanel.addValidator(listener);
  }

  public void addAction(Action2 action) {
    // Null actions are skipped, so callers may pass an action that may not exist.
    if (action == null)
      return;
    treeView.bindAction(action);
  }

  public void clearFilter() {
    // Delegates to the filter table's refresh. It needs createHeader to have run first.
    filterPanel.refresh();
  }

  RevisionTable getTreeView() {
    return treeView;
  }

  public void refreshPropertiesView() {
    // Saves the table's column state to parentShell.
    propertiesController.close();
  }

  void showProgress() {
    SwtThreads.runSync(new Runnable(){
      public void run() {
        busyHandle.setBusy(true);
      }
    });
  }

  void hideProgress() {
    SwtThreads.runSync(new Runnable(){
      public void run() {
        busyHandle.setBusy(false);
      }
    });
  }
}
