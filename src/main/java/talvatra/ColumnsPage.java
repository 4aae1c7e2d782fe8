/*
 * Dialog that lets the user pick and order the visible columns. Its content is a ColumnListEditor
 * filled from the order model, and OK writes the chooser's right-hand items back as the new
 * visible order. When a ColumnDefaults is supplied, a make-default checkbox is added; if it is
 * ticked at OK, the defaults are applied after the visible columns have been stored.
 */
package talvatra;

import com.miratra.app.gui.ColumnDefaults;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public final class ColumnsPage extends StandardDialog {

  final DualTableChooser listEditor;
  private final ColumnOrderModel orderModel;
  private final ColumnDefaults defaultOrder;
  private final String title8;
  private Button defaultCheckbox;

  public ColumnsPage(final ColumnOrderModel orderModel, final String title8, final ColumnDefaults defaultOrder, final DialogDisplayer displayer) {
    super(268437616, displayer);
    this.orderModel = orderModel;
    this.defaultOrder = defaultOrder;
    this.title8 = title8;
    this.setTitle(DialogMessages.getColumnSelectionTitle());
    this.listEditor = new ColumnListEditor(this, false, defaultOrder, orderModel);
  }

  @Override
  protected Control createContent(final Composite parent) {
    final Control control = this.listEditor.createControl(this.title8, parent);
    this.listEditor.setItems(this.orderModel.getVisibleColumns(), this.orderModel.getAvailableColumns());
    this.listEditor.addButtons(this.dialogState);
    return control;
  }

  @Override
  protected void addButtons(final ButtonBar bar) {
    if (this.defaultOrder != null) {
      this.defaultCheckbox = bar.addButton(DialogMessages.getMakeDefaultLabel());
      this.dialogState.addButton(this.defaultCheckbox);
    }

    super.addButtons(bar);
  }

  @Override
  protected void performOk() {
    this.orderModel.setVisibleColumns(this.listEditor.getRightItems());
    // The checkbox exists only when defaults were passed and addButtons has run, hence both null
    // checks. applyDefaults runs only after the chosen columns are already stored.
    if (this.defaultOrder != null && this.defaultCheckbox != null && this.defaultCheckbox.getSelection()) {
      this.orderModel.applyDefaults(this.defaultOrder);
    }

    super.performOk();
  }
}
