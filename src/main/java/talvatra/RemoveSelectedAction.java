/*
 * Action that removes the selected certificates from a CertificateSettingsPanel. accepts casts the
 * context to TableSelectionModel and requires the inherited state check plus at least one selected
 * row. perform removes those items from the panel's certificate list and then clears the table
 * selection.
 */
package talvatra;

import java.util.Collections;

import org.jetbrains.annotations.NotNull;

class RemoveSelectedAction extends SelectionGuardFilter {
  
  final CertificateSettingsPanel panel;

  RemoveSelectedAction(CertificateSettingsPanel panel, final TableSelectionModel selectionState) {
    super(selectionState);
    this.panel = panel;
  }

  @Override
  protected boolean isStateActive(@NotNull TableSelectionModel i) {
    return super.isStateActive(i) && i.getSelectionCount() > 0;
  }

  protected void removeSelected(@NotNull TableSelectionModel selection) {
    this.panel.certificates.removeAll(selection.getSelectedItems());

    // The selection is cleared only after removal, so the table is not left selecting items that
    // are no longer in the list.
    this.panel.certificateTable.setSelectedItems(Collections.<CertState>emptyList());
  }

  @Override
  protected void perform(@NotNull Object context) {
    removeSelected((TableSelectionModel) context);
  }

  @Override
  protected boolean accepts(@NotNull Object context) {
    return isStateActive((TableSelectionModel) context);
  }

}
