/*
 * Sets up and rebuilds the revision table's columns, including extra columns for versioned
 * properties. fillProperties is fed property entries one at a time. It records which dedicated
 * providers matched, and the names of properties no provider handled. showProperties turns that
 * record into columns: dedicated ones first, then up to MAX_CUSTOM_PROPERTIES custom ones sorted
 * by name. It then rebuilds the table through the UI thread helper. clearProperties resets the
 * record between runs. open builds the base columns once, and close saves the table state.
 */
package talvatra;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.miratra.app.gui.SwtThreads;
import com.miratra.app.gui.TableHandler;
import com.miratra.app.gui.ViewState;
import org.jetbrains.annotations.NotNull;

public final class PropertiesController {
  /**
   * static final, so the setting is read once when the class loads.
   */
  private static final int MAX_CUSTOM_PROPERTIES = Settings.getInt("log.maximumCustomProperties", 0, Integer.MAX_VALUE, 10);

  /**
   * A set, so a property name seen on many entries yields one column.
   */
  private final Set propertyNames = new HashSet();
  private final FormatSource settings;
  private final ViewState parentShell;
  final ChangeListModel propertiesModel;
  private final PathFormatter repository;
  private final TextOutput revisionContext;
  final RevisionTable treeView;
  private final List propertyProviders = new ArrayList();
  /**
   * Each provider maps to itself, because providers also serve as their own columns.
   */
  private final Map providerColumns = new HashMap();
  /**
   * A HashSet, so the order of dedicated columns in showProperties is not defined.
   */
  private final Set activeProviders = new HashSet();
  LogRowRenderer propertiesTable;

  public PropertiesController(
      @NotNull PathFormatter repository,
      @NotNull TextOutput revisionContext,
      @NotNull RevisionTable treeView,
      @NotNull FormatSource settings,
      @NotNull ViewState parentShell,
      @NotNull ChangeListModel propertiesModel
      ) {
    this.repository = repository;
    this.revisionContext = revisionContext;
    this.treeView = treeView;
    this.settings = settings;
    this.parentShell = parentShell;
    this.propertiesModel = propertiesModel;
    addProvider(new EolStyleProperty());
    addProvider(new ExecutableProperty());
    addProvider(new KeywordsProperty());
    addProvider(new NeedsLockPropertyHandler());
    addProvider(new MimeTypeProperty());
    MergeInfoProperty mergeInfoColumn = new MergeInfoProperty();
    // Registered with the same two steps that addProvider uses.
    propertyProviders.add(mergeInfoColumn);
    providerColumns.put(mergeInfoColumn, mergeInfoColumn);
  }

  public void clearProperties() {
    propertyNames.clear();
    activeProviders.clear();
  }

  public void fillProperties(PropertyBuilder userData, PropertyEntry2 prop) {
    boolean handled = false;
    for (Iterator it = propertyProviders.iterator(); it.hasNext();) {
      ChangeFilter2 provider = (ChangeFilter2)it.next();
      // Only providers of the properties kind take part. Every matching provider is marked active,
      // not just the first.
      if (provider.getKind() != ExtraColumn.properties)
        continue;
      boolean matched = provider.matchesStatus(userData, prop);
      handled |= matched;
      if (matched)
        activeProviders.add(provider);
    }

    // properties without a dedicated provider become custom columns
    if (!handled) {
      propertyNames.add(prop.getName());
      // Value choice: no content gives null, and existing text is used as is. Binary content with
      // no text is decoded as UTF-8. Anything else gives null.
      if (prop.getContent() == null) {
        userData.put(prop.getName(), (Object)null);
      } else if (prop.getText() != null) {
        userData.put(prop.getName(), prop.getText());
      } else if (prop.isBinary()) {
        try {
          userData.put(prop.getName(), new String(prop.getContent(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
          userData.put(prop.getName(), "<Binary>");
        }
      } else {
        userData.put(prop.getName(), (Object)null);
      }
    }
  }

  public void showProperties(DialogDisplayer displayer) {
    List columns = new ArrayList();
    for (Iterator it = activeProviders.iterator(); it.hasNext();) {
      columns.add(providerColumns.get(it.next()));
    }
    List names = new ArrayList(propertyNames);
    Collections.sort(names);
    // Example: with 12 names and a limit of 10, the first 10 in alphabetical order become columns
    // and the warning below is shown.
    for (int i = 0; i < Math.min(names.size(), MAX_CUSTOM_PROPERTIES); i++) {
      String explicitName = (String)names.get(i);
      columns.add(new PropertyColumn(explicitName));
    }
    // Empty only when no provider matched and no custom column was added.
    if (columns.isEmpty()) {
      Dialogs.showQuestion("Properties", "No properties have been found.", null, false, displayer);
    } else {
      if (names.size() > MAX_CUSTOM_PROPERTIES) {
        // The warning is shown, and the shortened set of columns is still applied.
        Dialogs.showSimple("Properties", "Too many different properties; not all of them will be displayed.", null, false, displayer);
      }

      final List columns2 = columns;
      SwtThreads.runSync(new Runnable(){
        public void run() {
          updateColumns(columns2);
        }
      }, treeView);
    }
  }

  public void open() {
    // Only the base columns, since no properties have been collected yet.
    updateColumns(Collections.emptyList());
    treeView.setSortable(false);
    treeView.setVisibleSize(10, 500);
    treeView.loadState(parentShell);
    treeView.addMouseListener(new PropertiesMouseListener(this));
  }

  public void close() {
    treeView.saveState(parentShell);
  }

  private void updateColumns(List explicitColumns) {
    // A sort column marks a table that already has columns. Its state is saved before clearing and
    // reloaded after rebuilding, so layout survives. On the first call from open this is false,
    // and open restores the state itself.
    boolean attached = treeView.getSortColumn() != null;
    if (attached) {
      treeView.saveState(parentShell);
      treeView.clearColumns();
    }
    // A new renderer is made on each rebuild. PropertiesMouseListener compares cells against this
    // field by identity, so it must always refer to the column currently in the table.
    propertiesTable = new LogRowRenderer(propertiesModel);
    treeView.addColumn(propertiesTable, true, 75);
    treeView.addColumn(new LogRenderer(), true, 100);
    treeView.addColumn(new LogMessageColumn(revisionContext), true, 450);
    treeView.addColumn(new DateColumn2(settings), true, 125);
    treeView.addColumn(new ChangedPathCountColumn(), true, 75);
    treeView.addColumn(new PathColumn3(repository), true, 250);
    for (Iterator it = explicitColumns.iterator(); it.hasNext();) {
      // Extra columns are added through the single-argument addColumn.
      treeView.addColumn((TableHandler)it.next());
    }

    if (attached)
      treeView.loadState(parentShell);
  }

  private void addProvider(AbstractSvnProperty column) {
    propertyProviders.add(column);
    providerColumns.put(column, column);
  }
}
