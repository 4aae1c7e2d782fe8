/*
 * Shows repository profiles in a sortable, filterable table with a remove button and a
 * show-passwords button. setEntries refills the shared items list and records realms that occur
 * more than once in duplicateNames, which the realm column reads. saveEntries hands the list back
 * to the entries. createControl must run before resetFilter or any action, since it sets table and
 * filter. RemoveProfilesAction, WildcardFilter and ProfilesContextMenu reach back into this panel
 * through its package-private fields.
 */
package talvatra;

import java.text.DateFormat;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.miratra.app.gui.KeyStroke;
import com.miratra.app.gui.WidgetFactory;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

final class AliasListPanel {
  final ObservableList items;
  private final DialogDisplayer settings;
  private final PasswordStoreHandle preferences;
  private final DateFormat dateFormat;
  /**
   * Passed by reference to the RealmColumn in createControl. It is only ever added to, so a realm
   * once marked stays marked across later setEntries calls.
   */
  private final Set duplicateNames;
  RevisionTable table;
  private AuthenticationColumn filter;

  public AliasListPanel(final @NotNull PasswordStoreHandle preferences, final @NotNull DateFormat dateFormat, final @NotNull DialogDisplayer settings) {
    items = new ObservableList();
    duplicateNames = new HashSet();
    this.preferences = preferences;
    this.dateFormat = dateFormat;
    this.settings = settings;
  }

  public void createControl(final @NotNull Composite parent) {
    final Composite content = WidgetFactory.createCompositeWithOutline(parent);
    table = new RevisionTable(true, content);
    table.addColumn(new RealmColumn(duplicateNames));
    table.addColumn(new NameColumn());
    filter = new AuthenticationColumn();
    table.addColumn(filter);
    // The date column exists but starts hidden.
    table.addColumnVisible(new DateColumn(dateFormat), false);
    table.setScrollPosition(new Point(400, 240));
    table.setColumnState(new TableSortOrder[]{new TableSortOrder(CredentialsStrings.getRealmLabel(), false)});
    // The typed filter text is matched against each profile's realm, with wildcards added by
    // WildcardFilter.
    table.setRowFilter(new WildcardFilter(this, false));
    final FormModel model = new FormModel(table);
    model.setItems(items);
    final TableSelectionModel selection = TableSelectionModel.forSource(model);
    // Both actions share one selection model built over the same FormModel, so both follow the
    // table selection.
    final Action2 removeAction = this.createActions(selection);
    final ShowPasswordsAction refreshAction = new ShowPasswordsAction(this.preferences, this.filter, model, this.settings, selection);
    table.setPopupMenuHandler(new ProfilesContextMenu(this, removeAction));
    final MnemonicBuilder mnemonics = MnemonicBuilder.create();
    final Button removeButton = this.addButton(removeAction, mnemonics, content);
    final Button refreshButton = this.addButton(refreshAction, mnemonics, content);
    mnemonics.apply();
    final FormBuilder layout = FormBuilder.create(content);
    layout.addColumn();
    layout.addGapColumn();
    layout.addColumn();
    layout.addFillColumn();
    layout.addColumn();
    layout.addFillRow();
    layout.addGapRow();
    layout.addRow();
    // Row 0 holds the table across all five columns. Row 2 holds remove at column 0 and refresh at
    // column 4, with the fill column between them pushing them apart.
    layout.addSpanning(table.getControl(), 0, 0, 1, 5);
    layout.add(removeButton, 2, 0);
    layout.add(refreshButton, 2, 4);
  }

  public void resetFilter() {
    // Clears the flag that ShowPasswordsRunnable sets, which lets ShowPasswordsAction become
    // active again.
    this.filter.setSortByFlag(false);
  }

  void setEntries(final Repositories entries) {
    // The same list object is cleared and refilled rather than replaced, so the FormModel bound to
    // it keeps seeing the change.
    this.items.clear();
    final List profiles = entries.getProfiles();
    this.items.addAll(profiles);
    // Example: realms [a, b, a] leave names as {a, b} and add a to duplicateNames on the second a.
    final Set names = new HashSet();
    for (Object _profile : profiles) {
      final RepositoryProfile profile = (RepositoryProfile) _profile;
      final String realm = profile.getRealm();
      // a realm seen a second time is marked as a duplicate
      if (!names.add(realm)) {
        this.duplicateNames.add(realm);
      }
    }
  }

  void saveEntries(final Repositories entries) {
    // Hands the panel's own list to the entries.
    entries.setProfiles(this.items);
  }

  private Action2 createActions(final TableSelectionModel selection) {
    final SelectionGuardFilter action = new RemoveProfilesAction(this, selection);
    action.setText(CredentialsStrings.getDeleteLabel());
    action.setKeyStroke(KeyStroke.create(0, 127));
    action.initialize();
    return action;
  }

  private Button addButton(final Action2 action, final MnemonicBuilder mnemonics, final Composite parent) {
    this.table.bindAction(action);
    final Button button = ButtonFactory.create(action, parent);
    mnemonics.addButton(button);
    return button;
  }
}
