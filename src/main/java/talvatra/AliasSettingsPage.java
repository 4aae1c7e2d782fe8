/*
 * Settings page that lists URL aliases in a two-column table with a button panel beside it.
 * setAliases loads the alias set into a new ObservableList, and saveAliases writes the current
 * items back. loadItem opens the add dialog and applyItem the edit dialog, and both pass the
 * current items. createControl must run before setAliases, getItems or prepare, because it creates
 * table, tableController and listController.
 */
package talvatra;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;

import com.miratra.app.gui.HintLabels;
import com.miratra.app.gui.SwtThreads;
import com.miratra.app.gui.WidgetFactory;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public final class AliasSettingsPage implements PageContent, ListMovePanelListener {
  private final DialogDisplayer settings;
  private final int hintWidth;
  private FormModel tableController;
  private ListMovePanel listController;
  private RevisionTable table;

  public AliasSettingsPage(final int hintWidth, final @NotNull DialogDisplayer settings) {
    this.settings = settings;
    this.hintWidth = hintWidth;
  }

  @Override
  public String getTitle() {
    return "URL Aliases";
  }

  @Override
  public ObservableList getItems() {
    return this.tableController.getItems();
  }

  @Override
  public void loadItem(final ActionPanel panel, final Object alias, final ValueCallback toSave) {
    // Each call builds a new dialog; toSave receives the alias that the dialog's fetchValue
    // builds.
    new AliasEditDialog(DialogMessages.getAddTitle(), this.settings).start(this.getItems(), toSave);
  }

  @Override
  public void applyItem(final Object alias, final ActionPanel panel, final Runnable toReset) {
    new AliasEditDialog(DialogMessages.getEditTitle(), this.settings).startWithItems(alias, this.getItems(), toReset);
  }

  @Override
  public @NotNull Control createControl(final @NotNull Composite parent) {
    final Composite content = WidgetFactory.createCompositeWithOutline(parent);
    (this.table = this.createTable(content)).setScrollPosition(new Point(180, 120));
    this.table.setColumnState(new TableSortOrder[]{new TableSortOrder("Alias", false)});
    final Control control = this.table.getControl();
    this.tableController = new FormModel(this.table);
    this.listController = new ListMovePanel(this.tableController, this);
    final Control buttons = this.listController.buildPanel(Collections.emptyList(), content);
    final FormBuilder layout = FormBuilder.create(content);
    layout.addFillColumn();
    layout.addGapColumn();
    layout.addColumn();
    // The hint spans all three columns of the first row. The table then fills column 0 of the next
    // fill row, and the buttons take column 2 of that same row through lastRow.
    final Control hintLabel = HintLabels.createHintLabel("Configure aliases which may be used as a replacement of the complete URL.", SwtThreads.getHandler().getDisplay(), this.hintWidth, content);
    layout.addSpanning(hintLabel, layout.addRow(), 0, 1, 3);
    layout.addGapRow();
    layout.add(control, layout.addFillRow(), 0);
    layout.add(buttons, layout.lastRow(), 2);
    return content;
  }

  @Override
  public void prepare(final @NotNull MnemonicBuilder layout) {
    this.listController.visitButtons(layout);
  }

  public void setAliases(final Repositories entries) {
    final Set entriesAliases = entries.getUrlAliases();
    // Each load wraps the set in a new list; the first row is selected only when there is at least
    // one alias.
    this.tableController.setItems(new ObservableList(entriesAliases));
    if (entriesAliases.size() > 0) {
      this.table.selectFirst();
    }
  }

  public void saveAliases(final Repositories entries) {
    // The live item list is passed as a Collection.
    entries.setUrlAliases((Collection) this.getItems());
  }

  private RevisionTable createTable(final Composite parent) {
    final RevisionTable table = new RevisionTable(true, parent);
    table.addColumn(new AliasNameColumn(this, "Alias"));
    table.addColumn(new AliasUrlColumn(this, "URL"));
    return table;
  }
}
