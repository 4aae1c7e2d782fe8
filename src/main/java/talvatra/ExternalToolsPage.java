/*
 * Settings page that lists the external tools in a four-column table, with a ListMoveControl
 * button panel beside it. The panel calls back through loadItem and applyItem, which open an
 * ExternalToolEditPage in add or edit mode. toolsTable, toolsModel and editPanel exist only after
 * createControl, so setTools, getItems and prepare need it to have run first.
 */
package talvatra;

import java.util.Collections;
import java.util.LinkedHashSet;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import com.miratra.app.gui.SwtThreads;
import com.miratra.app.gui.WidgetFactory;
import com.miratra.app.gui.WrappedLabel;

public final class ExternalToolsPage implements PageContent, ListMoveListener {
  private final LinkedHashSet knownKeys;
  private final DialogDisplayer displayer;
  /**
   * This value is used only as the width argument of the description label.
   */
  private final int columnCount;
  private RevisionTable toolsTable;
  private FormModel toolsModel;
  private ListMoveControl editPanel;

  public ExternalToolsPage(@org.jetbrains.annotations.NotNull
      final LinkedHashSet knownKeys, final int columnCount,
      @org.jetbrains.annotations.NotNull
      final DialogDisplayer displayer) {
    this.knownKeys = knownKeys;
    this.displayer = displayer;
    this.columnCount = columnCount;
  }

  @Override
  public String getTitle() {
    return ToolsMessages.getToolsMenuTitle();
  }

  @Override
  public Control createControl(@org.jetbrains.annotations.NotNull
  final Composite parent) {
    final Composite panel = WidgetFactory.createCompositeWithOutline(parent);

    toolsTable = new RevisionTable(false, panel);
    toolsTable.addColumn(new NameLabelProvider(this, ToolsMessages.getNameLabel()));
    toolsTable.addColumn(new HandlesLabelProvider(this, ToolsMessages.getPatternLabel()));
    toolsTable.addColumn(new CommandLabelProvider(this, ToolsMessages.getKeyCombination()));
    toolsTable.addColumn(new ToolNameConverter(this, ToolsMessages.getAcceleratorLabel()));
    toolsTable.setPreferredSize(new Point(180, 120));

    final Control tableControl = toolsTable.getControl();

    toolsModel = new FormModel(toolsTable);
    editPanel = new ListMoveControl(toolsModel, this);
    editPanel.initInsertAction();

    final Control control = editPanel.buildPanel(Collections.emptyList(), panel);
    // Layout: a filling column for the table, a gap, and a content-sized column for the button
    // panel. The description spans all three columns of row 0, the table takes the filling row 2,
    // and the button panel sits beside it.
    final FormBuilder form = FormBuilder.create(panel);

    // columns
    form.addFillColumn();
    form.addGapColumn();
    form.addPreferredColumn();
    // rows
    form.addPreferredRow();
    form.addWideGapRow();
    form.addFillRow();
    form.addSpanning(WrappedLabel.create(ToolsMessages.getToolsDescription(),
      SwtThreads.getHandler().getDescriptionStyle(), columnCount, panel), 0, 0, 1, 3);
    form.add(tableControl, 2, 0);
    form.add(control, 2, 2);
    return panel;
  }

  @Override
  public void prepare(@org.jetbrains.annotations.NotNull
  final MnemonicBuilder builder) {
    editPanel.visitButtons(builder);
  }

  @Override
  public ObservableList getItems() {
    return toolsModel.getItems();
  }

  public void addTool(final ActionPanel marker, final ExternalTool example,
      final ValueCallback consumer) {
    final ExternalToolEditPage loader = new ExternalToolEditPage("Add external tool",
      DialogMessages.getAddTitle(), knownKeys, displayer);

    // fetchWithDefault starts from example and reports the resulting tool to consumer.
    loader.fetchWithDefault(example, consumer);
  }

  public void editTool(final ExternalTool current, final ActionPanel marker,
      final Runnable runnable) {
    final ExternalToolEditPage editor = new ExternalToolEditPage("Edit external tool",
      DialogMessages.getEditTitle(), knownKeys, displayer);

    editor.setValueThen(current, runnable);
  }

  /**
   * Replaces the model's items with the manager's list. The first row is selected only when the
   * list is non-empty, so an empty table has no selection.
   */
  public void setTools(final ToolManager tools) {
    final ObservableList collection = tools.getTools();

    toolsModel.setItems(collection);

    if (collection.size() > 0) {
      toolsTable.selectFirst();
    }
  }

  /**
   * These bridge ListMoveListener's untyped callbacks to the typed add and edit methods; items
   * must be ExternalTool instances.
   */
  @Override
  public void applyItem(final Object item, final ActionPanel marker,
      final Runnable runnable) {
    editTool((ExternalTool) item, marker, runnable);
  }

  @Override
  public void loadItem(final ActionPanel marker, final Object example,
      final ValueCallback consumer) {
    addTool(marker, (ExternalTool) example, consumer);
  }
}
