/*
 * Builds the user name settings UI. It has two options, one for the system user name and one for
 * custom names, and a filterable, sorted table of RealmCredentials rows. A remove action is
 * reachable from the Delete key, the context menu and a footer button. The table and the remove
 * action are enabled only while the custom option is selected. updateControls applies this when
 * the panel is built, on each option change through EditorChangeRefresher, and after setUserNames.
 * createContents creates the option bindings, so it must run before setUserNames or
 * isSystemUserSelected.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.miratra.app.gui.ButtonStyler;
import com.miratra.app.gui.KeyStroke;
import com.miratra.app.gui.WidgetFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

public final class UserNameSettingsPanel {

  private ButtonBinding systemUserOption;
  private ButtonBinding customUserOption;
  RevisionTable userTable;
  /**
   * The remove action; PanelRefreshListener also reads it to build the context menu.
   */
  Action2 userGrid;
  final ObservableList userNames;

  public UserNameSettingsPanel() {
    userNames = new ObservableList();
  }

  public void createContents(@NotNull final Composite parent) {
    final Composite header = WidgetFactory.createCompositeWithOutline(parent);

    // Create buttons
    final MnemonicBuilder mnemonics = MnemonicBuilder.create();
    final ButtonStyler styler = new ButtonStyler();
    systemUserOption = new ButtonBinding("Use system user name", styler, header);
    customUserOption = new ButtonBinding("Use custom user names", styler, header);
    // Mnemonics are gathered from both options and the footer button, then applied once after all
    // are registered.
    systemUserOption.applyMnemonics(mnemonics);
    customUserOption.applyMnemonics(mnemonics);

    // Create table
    userTable = new RevisionTable(true, header);
    userTable.addColumn(new RealmType());
    userTable.addColumn(new UsernameColumn());
    userTable.setScrollPosition(new Point(400, 240));
    userTable.setColumnState(new TableSortOrder[]{
        new TableSortOrder("Realm", false)
    });
    userTable.setRowFilter(new UserNameWildcardFilter(this, false));
    FormModel model = new FormModel(userTable);
    model.setItems(userNames);
    final TableSelectionModel state = TableSelectionModel.forSource(model);
    // Assigned before the menu handler and updateControls, both of which use it.
    userGrid = createTable(state);
    userTable.setPopupMenuHandler(new PanelRefreshListener(this));

    final Button footer = createFooterButton(userGrid, mnemonics, header);

    mnemonics.apply();

    final EditorChangeRefresher refresher = new EditorChangeRefresher(this);
    systemUserOption.addListener(refresher);
    customUserOption.addListener(refresher);
    // Sets the starting enabled state from the current option selection.
    updateControls();

    // Layout
    final FormBuilder builder = FormBuilder.create(header);
    builder.newRow();
    builder.addSpacer();
    builder.newRow();
    builder.addGap();
    builder.newRow();
    builder.add(systemUserOption.getControl(), builder.nextColumn(), 0, 1, 5);
    builder.endControl();
    builder.add(customUserOption.getControl(), builder.nextColumn(), 0, 1, 5);
    builder.endControl();
    builder.add(userTable.getControl(), builder.fillColumn(), 0, 1, 5);
    builder.endControl();
    builder.add(footer, builder.nextColumn(), 0);
  }

  public boolean isSystemUserSelected() {
    return systemUserOption.isSelected();
  }

  public List getUserNames() {
    // Returns a copy, so edits made by the caller do not reach the table.
    return new ArrayList(userNames);
  }

  public void setUserNames(Collection newUserNames, boolean systemUserSelected) {
    // Cleared and refilled in place because the table model holds this list instance.
    userNames.clear();
    userNames.addAll(newUserNames);

    // notifyChanged is called on the chosen option; updateControls then reads
    // customUserOption.isSelected to enable or disable the table.
    if (systemUserSelected) {
      systemUserOption.notifyChanged();
    } else {
      customUserOption.notifyChanged();
    }
    updateControls();
  }

  final void updateControls() {

    // When the custom option is not selected, both the table and the remove action are disabled,
    // so rows cannot be removed from the key, the menu or the button.
    final boolean customControlsEnabled = customUserOption.isSelected();
    userTable.setEnabled(customControlsEnabled);
    userGrid.setEnabled(customControlsEnabled);
  }

  private Action2 createTable(final TableSelectionModel state) {
    final RemoveUserNamesAction remove = new RemoveUserNamesAction(this, state);
    remove.setLabel(CredentialsStrings.getDeleteLabel());
    remove.setKeyStroke(KeyStroke.create(0, SWT.DEL));
    remove.initialize();
    return remove;
  }

  private Button createFooterButton(final Action2 removeFilesAction, final MnemonicBuilder mnemonics, final Composite parent) {
    userTable.bindAction(removeFilesAction);
    final Button button = ButtonFactory.create(removeFilesAction, parent);
    mnemonics.addButton(button);
    return button;
  }
}
