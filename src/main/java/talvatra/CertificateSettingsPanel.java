/*
 * Builds the certificate settings UI. It shows a sorted, filterable table of CertState rows backed
 * by an observable list. A remove action is reachable from the Delete key, the context menu and a
 * footer button. Callers load rows with setCertificates and read them with getCertificates, both
 * on the list the table model shows. createContents creates the table.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.miratra.app.gui.KeyStroke;
import com.miratra.app.gui.WidgetFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

public final class CertificateSettingsPanel {

  /**
   * Null until createContents runs.
   */
  RevisionTable certificateTable;
  final ObservableList certificates;

  public CertificateSettingsPanel() {
    certificates = new ObservableList();
  }

  public void createContents(@NotNull final Composite parent) {
    final Composite header = WidgetFactory.createCompositeWithOutline(parent);

    // Create table
    certificateTable = new RevisionTable(true, header);
    certificateTable.addColumn(new CertificateRealmColumn());
    certificateTable.addColumn(new FingerprintColumn());
    certificateTable.addColumn(new ClientCertificateColumn());
    certificateTable.setScrollPosition(new Point(400, 240));
    certificateTable.setColumnState(new TableSortOrder[]{
        new TableSortOrder("Realm", false)
    });
    // Rows are filtered by their realm text through CertificateWildcardFilter.
    certificateTable.setRowFilter(new CertificateWildcardFilter(this, false));
    FormModel model = new FormModel(certificateTable);
    model.setItems(certificates);
    // The remove action works on this model's selection, and that one action is shared by the
    // menu, the key and the footer button.
    final TableSelectionModel state = TableSelectionModel.forSource(model);
    final Action2 grid = createTable(state);
    certificateTable.setPopupMenuHandler(new CertificateActionListener(this, grid));

    final MnemonicBuilder mnemonics = MnemonicBuilder.create();
    // The button is registered with the mnemonic builder before mnemonics.apply, so its mnemonic
    // is included.
    final Button footer = createFooterButton(grid, mnemonics, header);
    mnemonics.apply();

    // Layout
    final FormBuilder builder = FormBuilder.create(header);
    builder.newRow();
    builder.addSpacer();
    builder.newRow();
    builder.addGap();
    builder.newRow();
    builder.add(certificateTable.getControl(), builder.fillColumn(), 0, 1, 5);
    builder.endControl();
    builder.add(footer, builder.nextColumn(), 0);
  }

  public List getCertificates() {
    // Returns a copy, so changes made by the caller do not reach the table.
    return new ArrayList(certificates);
  }

  public void setCertificates(final Collection newCertificates) {
    // The list is refilled in place because the table model holds this same ObservableList
    // instance.
    certificates.clear();
    certificates.addAll(newCertificates);
  }

  private Action2 createTable(final TableSelectionModel state) {
    final RemoveSelectedAction remove = new RemoveSelectedAction(this, state);
    remove.setLabel(CredentialsStrings.getDeleteLabel());
    remove.setKeyStroke(KeyStroke.create(0, SWT.DEL));
    remove.initialize();
    return remove;
  }

  private Button createFooterButton(final Action2 removeFilesAction, final MnemonicBuilder mnemonics, final Composite parent) {

    certificateTable.bindAction(removeFilesAction);
    final Button button = ButtonFactory.create(removeFilesAction, parent);
    mnemonics.addButton(button);
    return button;
  }
}
