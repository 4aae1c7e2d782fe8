/*
 * Builds the property editing table and wires its actions. createPanel sets up a RevisionTable
 * with change, base-value and current-value columns, and backs it with a FormModel holding an
 * ObservableList of the items. It drives it through a ListMovePanel whose add, edit and remove
 * handlers lead back to loadItem, applyItem and the row handlers. When a side view is requested,
 * selection changes reach onChange and show a diff for the selected record. view, model,
 * controller and helper are only assigned in createPanel, so createControl must run before
 * getItems, onChange or the dialogs are used.
 */
package talvatra;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import com.miratra.app.gui.FlatPanel;
import com.miratra.app.gui.WidgetFactory;
import com.miratra.common.gui.SettingsListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PropertiesPanel implements ChangeListener10, ListMovePanelListener, ItemSource {
   private final Collection items;
   private final String title;
   private final InputStreamSource contentSource;
   private final NodeType request;
   private final DiffPanelController sideView;
   private final DialogDisplayer context;
   private final StatusTarget options;
   private RevisionTable view;
   private FormModel model;
   private ListMovePanel controller;
   private PropertyContent helper;

   /**
    * Selects the row whose change ranks highest (modified, then added, then removed, then anything
    * else); an empty table leaves the selection unchanged.
    */
   public static void applyBestStatus(@NotNull RevisionTable view) {
      ContentRecord best = pickBestStatus(view.getRows());
      if (best != null) {
         view.selectObject(best);
      }
   }

   public PropertiesPanel(
    @NotNull Collection items,
    @NotNull String title,
    @Nullable InputStreamSource contentSource,
    @NotNull NodeType request,
    @NotNull StatusTarget options,
    boolean withSideView,
    @NotNull DialogDisplayer context
   ) {
      super();
      this.items = items;
      this.title = title;
      this.contentSource = contentSource;
      this.request = request;
      this.options = options;
      this.context = context;
      // The side view exists only when requested, and every later use of it checks for null.
      this.sideView = withSideView ? new DiffPanelController(options) : null;
   }

   @Override
   public ObservableList getItems() {
      // model is null until createControl has built the panel.
      return this.model.getItems();
   }

   @Override
   public void onChange() {
      if (this.sideView != null) {
         ContentRecord selected = (ContentRecord)this.controller.getSelection().getSingleSelection();
         this.sideView.showDiff(selected);
      }
   }

   public void loadStatuses(ActionPanel panel, ContentRecord record, ValueCallback consumer) {
      List entries = this.options.getSelection().getEntries();
      // Adding opens the dialog with false as its first flag and the target's current entries;
      // each record it returns is also appended to the target's history as a PropertyEntry2 before
      // the consumer receives it.
      new PropertyEditDialog(false, this.title, entries, this.request, this.helper, this.context).start(this.getItems(), given -> {
         ContentRecord added = (ContentRecord)given;
         this.options.getSelection().addEntry(PropertyEntry2.create(added.getName(), added.getContent(), added.isBinary()));
         consumer.consume(added);
      });
   }

   public void applyStatus(ContentRecord record, ActionPanel panel, Runnable notification) {
      // Editing opens the dialog with true as its first flag and no entry list, starting from the
      // given record, and runs notification afterwards.
      new PropertyEditDialog(true, this.title, Collections.emptyList(), this.request, this.helper, this.context)
         .startWithItems(record, this.getItems(), notification);
   }

   public Collection getSelectedItems() {
      // A read-only view backed by the model's list, so it reflects later edits rather than a
      // snapshot.
      return Collections.unmodifiableList(this.model.getItems());
   }

   @NotNull
   public SettingsListener createModelListener() {
      // Without a side view, callers still get a non-null listener that does nothing.
      SettingsListener action = this.sideView != null ? this.sideView.getChangeListener() : () -> {
      };
      return action;
   }

   public Control createControl(Composite parent) {
      if (this.sideView == null) {
         return this.createPanel(parent);
      } else {
         FlatPanel panel = WidgetFactory.createBorderedPanel(parent);
         // The table takes the first part of the split and the diff view is attached after it; the
         // strongest change is preselected so the panel opens with a meaningful selection.
         panel.setRatio(0.2);
         this.createPanel(panel);
         this.sideView.applyBorder(panel);
         applyBestStatus(this.view);
         return panel;
      }
   }

   private Control createPanel(Composite parent) {
      Composite panel = WidgetFactory.createCompositeWithOutline(parent);
      this.view = new RevisionTable(true, panel);
      this.view.addColumn(new ContentChangeRenderer());
      this.view.addColumn(new ContentChangeComparator());
      this.view.addColumn(new ContentPreviewer(PropertyDialogStrings.getBaseValueColumn()));
      this.view.addColumn(new ValuePreview(PropertyDialogStrings.getCurrentValueColumn()));
      this.view.setPreferredSize(new Point(250, 100));
      // Rows start sorted by the change column.
      this.view.setColumnState(new TableSortOrder[]{new TableSortOrder(ContentChangeRenderer.label, false)});
      this.model = new FormModel(this.view);
      this.model.setItems(new ObservableList(this.items));
      this.controller = new ListMovePanel(this.model, this);
      this.controller.setRemoveAction(new RemoveRowHandler(this.controller));
      EditRowHandler editHandler = new EditRowHandler(this.controller);
      this.controller.setActivateAction(editHandler);
      this.controller.getSelection().addListener(this);
      // helper stays null without a content source, and the dialogs then receive null.
      if (this.contentSource != null) {
         this.helper = new PropertyContent(this.contentSource, this.model.getItems());
      }

      // PropertyRemovalTask is passed in as the extra button alongside the panel's own actions.
      Control control = this.controller
         .buildPanel(Collections.singletonList(new PropertyRemovalTask(this.controller)), panel);
      // Mnemonics are gathered across all buttons the controller visits and then applied in one
      // pass, so they don't collide.
      MnemonicBuilder mnemonics = MnemonicBuilder.create();
      this.controller.visitButtons(mnemonics);
      mnemonics.apply();
      ActionPanel.pairControls(this.view.getControl(), control);
      return panel;
   }

   @Nullable
   private static ContentRecord pickBestStatus(List files) {
      ContentRecord best = null;
      int bestRank = 0;

      for (ContentRecord file : (List<ContentRecord>)files) {
         ContentChange change = ContentChange.classify(file);
         int rank = statusRank(change);
         // The rank must be strictly greater, so among equal ranks the earliest row wins; best ==
         // null ensures the first row is taken even at rank 0. Example: ranks 1, 3, 3 select the
         // second row.
         if (best == null || bestRank < rank) {
            best = file;
            bestRank = rank;
         }
      }

      return best;
   }

   private static int statusRank(ContentChange change) {
      return change == ContentChange.modified ? 3 : (change == ContentChange.added ? 2 : (change == ContentChange.removed ? 1 : 0));
   }

   @Override
   public void applyItem(Object item, ActionPanel panel, Runnable notification) {
      // Casts to ContentRecord, so items of any other type fail here.
      this.applyStatus((ContentRecord)item, panel, notification);
   }

   @Override
   public void loadItem(ActionPanel panel, Object item, ValueCallback consumer) {
      this.loadStatuses(panel, (ContentRecord)item, consumer);
   }
}
