/*
 * Shows the watched locations in a table with name, URL and limit columns, next to a ListMovePanel
 * that receives this editor as its listener, so add and edit requests come back through loadItem
 * and applyItem. Those methods open a WatchedLocationDialog and give it the table's current item
 * list. setItems and fetchItems move data between the table and a TransactionLocationList.
 * createControl creates the table model and must run before any other method.
 */
package talvatra;

import java.util.Collections;
import java.util.Set;

import com.miratra.app.gui.WidgetFactory;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public final class WatchedLocationsEditor implements ListMovePanelListener {
   private final SvnFieldContext repositoryManager;
   private final DialogDisplayer context;
   final Set locations;
   private ListMovePanel table;
   private FormModel tableModel;

   public WatchedLocationsEditor(SvnFieldContext repositoryManager, Set locations, DialogDisplayer context) {
      if(repositoryManager == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
      } else if(locations == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
      } else if(context == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"2"}));
      } else {
         this.repositoryManager = repositoryManager;
         this.locations = locations;
         this.context = context;
      }
   }

   @Override
   public ObservableList getItems() {
      return this.tableModel.getItems();
   }

   /**
    * A fresh dialog is built for each request with no initial location, so its location field
    * starts at the repository manager's default URL.
    */
   public void addLocation(ActionPanel actionPanel, WatchedLocation item, ValueCallback consumer) {
      (new WatchedLocationDialog("Add watched repository location", DialogMessages.getAddTitle(), null, this.repositoryManager, this.context)).start(this.getItems(), consumer);
   }

   /**
    * This also passes null as the initial location; the location to edit goes to startWithItems
    * together with the current items.
    */
   public void editLocation(WatchedLocation location, ActionPanel actionPanel, Runnable unchangedCallback) {
      (new WatchedLocationDialog("Edit watched repository location", DialogMessages.getEditTitle(), null, this.repositoryManager, this.context)).startWithItems(location, this.getItems(), unchangedCallback);
   }

   public void setItems(TransactionLocationList objects) {
      ObservableList observable = this.tableModel.getItems();
      // The notifier stays locked while the contents are replaced and is unlocked in finally, so
      // an exception from addAll cannot leave it locked.
      observable.getNotifier().lock();

      try {
         observable.clear();
         observable.addAll(objects.getLocations());
      } finally {
         observable.getNotifier().unlock();
      }

   }

   public void fetchItems(TransactionLocationList target) {
      target.setLocations(this.tableModel.getItems());
   }

   public Control createControl(Composite parent) {
      Composite composite = WidgetFactory.createCompositeWithOutline(parent);
      RevisionTable descriptor = new RevisionTable(true, composite);
      descriptor.addColumn(new LocationNameColumn(this, TransactionTexts.getNameLabel()));
      descriptor.addColumn(new LocationPathColumn(this, TransactionTexts.getUrlLabel()));
      descriptor.addColumn(new LocationCountColumn(this, TransactionTexts.getLimitLabel()));
      descriptor.setPreferredSize(new Point(400, 120));
      this.tableModel = new FormModel(descriptor);
      // The model starts with an empty ObservableList, which setItems later fills in place.
      this.tableModel.setItems(new ObservableList());
      // This editor is passed as the panel's listener, which is how applyItem and loadItem get
      // called.
      this.table = new ListMovePanel(this.tableModel, this);
      Control tablePanel = this.table.buildPanel(Collections.emptyList(), composite);
      FormBuilder formBuilder = FormBuilder.create(composite);
      formBuilder.addFillColumn();
      formBuilder.addWideGapColumn();
      formBuilder.addPreferredColumn();
      formBuilder.addFillRow();
      // The table in column 0 takes the remaining width, and the panel built by ListMovePanel sits
      // in column 2 after a wide gap.
      formBuilder.add(descriptor.getControl(), 0, 0);
      formBuilder.add(tablePanel, 0, 2);
      return composite;
   }

   public void applyStyle(MnemonicBuilder style) {
      // Only the buttons of the ListMovePanel receive the style.
      this.table.visitButtons(style);
   }

   @Override
   public void applyItem(Object item, ActionPanel actionPanel, Runnable unchangedCallback) {
      this.editLocation((WatchedLocation)item, actionPanel, unchangedCallback);
   }

   @Override
   public void loadItem(ActionPanel actionPanel, Object item, ValueCallback consumer) {
      this.addLocation(actionPanel, (WatchedLocation)item, consumer);
   }
}
