/*
 * Dialog that shows a table of compared files beside a diff detail panel. createContent builds the
 * table before the detail panel, because the DiffNavigator is constructed from the table.
 * initShell then wraps both in a DiffActionGroup and gives the table its popup menu and diff
 * panel. Rows arrive through createTask, whose RowsUpdateTask calls updateRows. The dialog
 * registers with the cache holder once its shell is shown and unregisters on close, before the
 * content panel is disposed.
 */
package talvatra;

import java.util.List;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.FlatPanel;
import com.miratra.app.gui.GuiSettings;
import com.miratra.app.gui.WidgetFactory;
import com.miratra.common.gui.SettingsListener;

final class FileCompareView extends AbstractBackgroundDialog implements ChangeSetCallback, SettingsListener, ListTaskFactory {
  private final CacheHolder registry;
  /**
   * Read by DetailSelectionListener to title the left and right panes.
   */
  final TitleFormatter sides;
  private final CompareContext context;
  private final DiffServices settings;
  private final PanelFactory serviceFactory;
  private final Callbacks environment;
  private final ClientContext workspace;
  private final GuiSettings uiSettings;
  private final FileCompareActions actions;
  private final KeyStrokeMappings keyBindings;
  /**
   * table and detailPanel are package-private because RowsUpdateTask, DetailSelectionListener and
   * RowSelectionHandler4 read them directly.
   */
  RevisionTable table;
  private TableSelectionModel tableHelper;
  DiffNavigator detailPanel;
  private DiffActionGroup contentPanel;

  public FileCompareView(PanelBuilder builder, TitleFormatter sides, String title, CompareContext context, DialogDisplayer window, DiffServices settings, ClientContext workspace, PanelFactory serviceFactory, Callbacks environment, GuiSettings uiSettings) {
    super(null, window, builder);
    this.sides = sides;
    this.context = context;
    this.settings = settings;
    this.serviceFactory = serviceFactory;
    this.environment = environment;
    this.workspace = workspace;
    this.uiSettings = uiSettings;
    this.setTitle(title);
    Log2.requireNonNull(context.getClientSupport().getClient());
    // The cache holder is the registry that showShell and closeContent register and unregister
    // this dialog with.
    this.registry = context.getCacheHolder();
    this.actions = context.getActionSets().getFileCompareActions();
    this.keyBindings = context.getKeyConfig().getKeyStrokeMappings();
  }

  @Override
  protected Control createContent(Composite parent) {
    FlatPanel panel = WidgetFactory.createBorderedPanel(parent);
    // Gives the table and the detail panel equal shares of the panel.
    panel.setRatio(0.5D);
    // Must come before buildDetailPanel, which passes this.table to the DiffNavigator and adds a
    // row selection listener to it.
    this.buildTable(panel);
    this.buildDetailPanel(panel);
    return panel;
  }

  @Override
  protected void initShell(Shell parent) {
    // Uses tableHelper and detailPanel, which stay null until createContent has run.
    this.contentPanel = new DiffActionGroup(this, this.actions, this.keyBindings, this.settings, this.getDialogSupport(), this.workspace, this.getContext(), this.sides, this.serviceFactory, this.getProgressBar(), this.environment, this.tableHelper, this.detailPanel, this.context.getDiffSupport().getDiffOptions(), this.uiSettings);
    this.contentPanel.createControls();
    // The table's context menu is built from the popup structure each time it is shown.
    final MenuStructure popup = this.contentPanel.createPopup();
    final ActionRegistry registry = this.contentPanel.getActions();
    // Only showAt fills the menu; show leaves it untouched.
    this.table.setPopupMenuHandler(new com.miratra.app.gui.PopupMenuHandler() {
      @Override
      public void showAt(org.eclipse.swt.widgets.Menu menu, Point point) {
        new SwtMenuBuilder(registry, false, null, menu).buildFrom(popup);
      }

      @Override
      public void show(org.eclipse.swt.widgets.Menu menu) {
      }
    });
    this.table.setDiffPanel(this.contentPanel.getDiffPanel());
  }

  @Override
  protected void onBusyChanged(boolean busy) {
    // Turns the table selection model off while busy and back on when the work ends.
    this.tableHelper.setActive(!busy);
  }

  @Override
  public void layoutShell(Shell dialog) {
    this.contentPanel.applySettings(this.getView());
  }

  @Override
  protected Control createControl(@NotNull Shell shell) {
    return this.contentPanel.createToolBar(shell);
  }

  @Override
  public void settingsChanged() {
    // Only the diff view is refreshed; the table rows are kept as they are.
    this.refreshDetails();
  }

  @Override
  public void run() {
    this.table.redraw();
  }

  @Override
  protected void showShell(Shell shell) {
    super.showShell(shell);
    // Registration happens after the superclass has shown the shell.
    this.registry.register(this);
  }

  @Override
  protected void closeContent() {
    this.registry.unregister(this);
    this.contentPanel.dispose();
    super.closeContent();
  }

  @Override
  public EdtRunnable createTask(List rows) {
    return new RowsUpdateTask(this, rows);
  }

  private void buildTable(Composite parent) {
    this.table = new RevisionTable(true, parent);
    this.table.addColumn(new ComparedFileNameColumn());
    this.table.addColumn(new StateColumn());
    this.table.addColumn(new DirectoryColumn());
    this.table.setScrollPosition(new Point(500, 150));
    // The table starts sorted on the Name column.
    this.table.setColumnState(new TableSortOrder[]{new TableSortOrder("Name", false)});
    this.tableHelper = TableSelectionModel.forModel(this.table);
  }

  private void buildDetailPanel(Composite parent) {
    this.detailPanel = new DiffNavigator(context.getTextDiffFactory(), context.getDiffPreferences(), this.table, getContext());
    // Every row selection change scrolls the detail panel to the first change.
    this.table.addRowSelectionListener(new RowSelectionHandler4(this));
    parent.setData("miratra.border", Boolean.FALSE);
    this.detailPanel.createControl(parent, (PreviewStateListener)null);
    this.detailPanel.addSelectionConsumer(new DetailSelectionListener(this));
  }

  /**
   * Replaces all rows. When the new list is not empty, it toggles the first row's selection and
   * focuses the table; with no rows, selection and focus are left alone.
   */
  final void updateRows(List rows) {
    this.table.setRows(rows);
    List list = this.table.getRows();
    if(list.size() > 0) {
      this.table.toggleSelection(list.get(0));
      this.table.setFocus();
    }
  }

  private void refreshDetails() {
    this.detailPanel.getDiffView().refresh();
  }
}
