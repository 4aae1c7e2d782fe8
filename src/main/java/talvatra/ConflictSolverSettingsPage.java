/*
 * Settings page listing solver entries in a three-column table (pattern, command, arguments)
 * beside a ListMoveControl button panel. createControl must run before setSolvers or prepare,
 * since buildPanel creates tableView, table and tableController. setSolvers then shows a
 * ConflictSolverList's entries and selects the first. The list control calls back through loadItem
 * and applyItem, which open a FilePatternPage to add or edit a MergeToolSettings entry.
 */
package talvatra;

import java.util.Collections;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public class ConflictSolverSettingsPage implements PageContent, ListMoveListener {

  /**
   * Passed to every FilePatternPage this page opens.
   */
  private final boolean readOnly;
  private final DialogDisplayer window;
  private final int helpId;
  private FormModel table;
  private ListMoveControl tableController;
  private RevisionTable tableView;

  public ConflictSolverSettingsPage(int helpId, boolean mode, DialogDisplayer context) {
    this.helpId = helpId;
    this.readOnly = mode;
    this.window = context;
  }

  public String getTitle() {
    return ConflictSolverLabels.getConflictSolversLabel();
  }

  public ObservableList getItems() {
    return table.getItems();
  }

  /**
   * Opens an add dialog seeded with solver through fetchWithDefault, handing wizard on to it.
   */
  public void addSolver(ActionPanel registration, MergeToolSettings solver, ValueCallback wizard) {
    FilePatternPage page = new FilePatternPage("Add conflict solver", DialogMessages.getAddTitle(), readOnly, window);
    page.fetchWithDefault(solver, wizard);
  }

  /**
   * Opens an edit dialog for solver; onSuccess is handed on to setValueThen.
   */
  public void editSolver(MergeToolSettings solver, ActionPanel registration, Runnable onSuccess) {
    FilePatternPage page = new FilePatternPage("Edit conflict solver", DialogMessages.getEditTitle(), readOnly, window);
    page.setValueThen(solver, onSuccess);
  }

  public Control createControl(Composite parent) {
    if (parent == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }

    Composite composite = com.miratra.app.gui.WidgetFactory.createCompositeWithOutline(parent);
    FormBuilder formBuilder = FormBuilder.create(composite);

    this.buildPanel(composite, formBuilder);

    if (composite == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }

    return composite;
  }

  public void setSolvers(ConflictSolverList solvers) {
    ObservableList cached = solvers.getSolvers();
    table.setItems(cached);

    // An empty list leaves the table without a selection.
    if (cached.size() > 0) {
      tableView.selectFirst();
    }
  }

  protected void buildPanel(Composite composite, FormBuilder formBuilder) {
    this.tableView = createSolverTable(composite);
    this.tableView.setPreferredSize(new Point(180, 120));

    Control control = this.tableView.getControl();

    this.table = new FormModel(this.tableView);
    this.tableController = new ListMoveControl(this.table, this);
    // The insert action is set up before buildPanel creates the button panel.
    this.tableController.initInsertAction();

    Control control1 = this.tableController.buildPanel(Collections.emptyList(), composite);

    // Layout grid: a fill column for the table, a gap, then a default-width column for the
    // buttons. The help text spans all three columns of its row.
    formBuilder.addFillColumn();
    formBuilder.addGapColumn();
    formBuilder.addDefaultColumn();
    // The help text's top-to-bottom search matches ConflictSolverList.findSolver, which returns
    // the first matching entry.
    formBuilder.add(com.miratra.app.gui.HelpLabels.create("When invoking the Conflict Solver feature, this list is searched from top to bottom to find a matching entry. If none is found, the built-in Conflict Solver is used for text files.", com.miratra.app.gui.SwtThreads.getHandler().getHelpListener(), this.helpId, composite), formBuilder.addRow(), 0, 1, 3);
    formBuilder.addGapRow();
    formBuilder.add(control, formBuilder.addFillRow(), 0);
    // The button panel shares the table's row, in column 2 past the gap.
    formBuilder.add(control1, formBuilder.getLastRow(), 2);
  }

  public void prepare(@NotNull MnemonicBuilder overwriteStrategy) {
    if (overwriteStrategy == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }

    tableController.visitButtons(overwriteStrategy);
  }

  public void onSolversChanged(ConflictSolverList revision) {
  }

  private RevisionTable createSolverTable(Composite composite) {
    RevisionTable table = new RevisionTable(false, composite);

    table.addColumn(new SolverLabelProvider(this, FilePatternMessages.getPatternLabel()));
    table.addColumn(new ExternalToolRenderer(this, Messages.getCommandLabel()));
    table.addColumn(new ExternalToolNameProvider(this, Messages.getArgumentsLabel()));

    return table;
  }

  /**
   * applyItem and loadItem cast the item to MergeToolSettings, so the table must hold only such
   * entries.
   */
  public void applyItem(Object data, ActionPanel registration, Runnable onSuccess) {
    this.editSolver((MergeToolSettings)data, registration, onSuccess);
  }

  public void loadItem(ActionPanel registration, Object data, ValueCallback wizard) {
    this.addSolver(registration, (MergeToolSettings)data, wizard);
  }
}
