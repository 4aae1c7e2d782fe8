/*
 * Table editor for a list of svn:externals definitions. createControl builds a three-column table
 * with move buttons and backs it with an observable list. Add and edit requests from the move
 * panel open a CreateExternalPage that works on that same live list. createControl must run before
 * any method that reads the table, because the table field is only set there.
 */
package talvatra;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import com.miratra.app.gui.WidgetFactory;

final class ExternalsPanel
  implements ListMovePanelListener
{
  private final SvnFieldContext repository;
  private final ChooserContext context;
  private final DialogDisplayer parentFrame;
  private final RelativeUrlResolver urlProvider;
  /**
   * Assigned only in createControl, so it is null until then.
   */
  private FormModel table;

  public ExternalsPanel(SvnFieldContext repository, ChooserContext context, RelativeUrlResolver urlProvider, DialogDisplayer parentFrame)
  {
    this.repository = repository;
    this.context = context;
    this.parentFrame = parentFrame;

    this.urlProvider = urlProvider;
  }

  @Override
  public ObservableList getItems() {
    return this.table.getItems();
  }

  public void addItem(ActionPanel panel, External item, ValueCallback consumer)
  {
    // The page gets the live item list and the callback. The item argument is not used when
    // adding.
    CreateExternalPage page = new CreateExternalPage("Add external definition", DialogMessages.getAddTitle(), this.repository, this.context, this.urlProvider, this.parentFrame);

    page.start(getItems(), consumer);
  }

  public void editItem(External item, ActionPanel panel, Runnable consumer) {
    CreateExternalPage page = new CreateExternalPage("Edit external definition", DialogMessages.getEditTitle(), this.repository, this.context, this.urlProvider, this.parentFrame);

    // Editing passes the chosen item together with the live list, so the page can update it in
    // place.
    page.startWithItems(item, getItems(), consumer);
  }

  public Collection getItems2()
  {
    // This is a read-only view over the live list, so later table changes show through it.
    return Collections.unmodifiableList(this.table.getItems());
  }

  public void setItems(List externals) {
    // Clearing and refilling keeps the same list instance the table observes, instead of replacing
    // it.
    this.table.getItems().clear();
    this.table.getItems().addAll(externals);
  }

  public Control createControl(Composite composite) {
    final Composite inner = WidgetFactory.createCompositeWithOutline(composite);

    RevisionTable builder = new RevisionTable(true, inner);
    builder.addColumn(new ExternalLocalPathColumn());
    builder.addColumn(new ExternalRevisionColumn());
    builder.addColumn(new PegRevisionColumn());
    builder.setPreferredSize(new Point(400, 120));

    // The initial sort state is keyed on the local path column.
    builder.setColumnState(new TableSortOrder[] { new TableSortOrder(ExternalLocalPathColumn.COLUMN_ID, false) });

    this.table = new FormModel(builder);

    this.table.setItems(new ObservableList());

    // The move panel calls back into this object's loadItem and applyItem for add and edit.
    // buildPanel gets an empty list of extra entries.
    ListMovePanel moveButtons = new ListMovePanel(this.table, this);
    final Control moveControl = moveButtons.buildPanel(Collections.emptyList(), inner);

    final MnemonicBuilder mnemonics = MnemonicBuilder.create();
    // Mnemonics are assigned to the move panel's buttons before the layout is built.
    moveButtons.visitButtons(mnemonics);
    mnemonics.apply();

    FormBuilder topLayout = FormBuilder.forComposite(inner);
    topLayout.fillAll();
    topLayout.alignTop();
    topLayout.tight();
    topLayout.margins();
    // The table goes in column 0 and the buttons in column 2 of the same row.
    topLayout.add(builder.getTable(), 0, 0);
    topLayout.add(moveControl, 0, 2);

    return inner;
  }

  /**
   * applyItem leads to the edit page.
   */
  @Override
  public void applyItem(Object item, ActionPanel panel, Runnable consumer) {
    editItem((External)item, panel, consumer);
  }

  /**
   * loadItem leads to the add page.
   */
  @Override
  public void loadItem(ActionPanel panel, Object item, ValueCallback consumer) {
    addItem(panel, (External)item, consumer);
  }
}
