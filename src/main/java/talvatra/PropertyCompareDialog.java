/*
 * Compares lists of property records between two revisions in a dialog: a table lists the records,
 * and selecting a row makes the DiffPanelController show that record's difference. showCompare
 * builds the title and the dialog. The overridden hooks create the table, the action panel and the
 * listener registration, and closeContent undoes the last two. The comparator's change listener is
 * attached to the authentication source while the shell is shown. The action panel lives from
 * initShell until closeContent.
 */
package talvatra;

import java.util.List;
import java.util.Objects;

import com.miratra.app.gui.GuiContext;
import com.miratra.app.gui.FlatPanel;
import com.miratra.app.gui.WidgetFactory;
import com.miratra.common.gui.SettingsListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

public final class PropertyCompareDialog extends AbstractPanelDelegate {
   private final GuiContext context;
   private final List properties;
   private final SvnContext2 propertyAccess;
   final DiffPanelController comparator;
   private final SettingsListener rowListener;
   RevisionTable table;
   private PropertyPanel actionPanel;

   public static void showCompare(@NotNull List properties, String szLeftRevision, String szRightRevision, @NotNull SvnContext2 propertyAccess, @NotNull PanelFactory factory, @NotNull DialogDisplayer displayer) {
      String title;
      // A missing revision takes the other one's value. For example, null and "r7" gives "[r7] - "
      // plus the compare title, "r3" and "r7" gives "[r3] vs. [r7] - " plus the title, and two
      // nulls leave the bare title.
      if (szLeftRevision == null) {
         szLeftRevision = szRightRevision;
      }

      if (szRightRevision == null) {
         szRightRevision = szLeftRevision;
      }

      if (szLeftRevision != null && szRightRevision != null) {
         if (!Objects.equals(szLeftRevision, szRightRevision)) {
            title = "[" + szLeftRevision + "] vs. [" + szRightRevision + "] - " + PropertyDialogStrings.getPropertyCompareTitle();
         } else {
            title = "[" + szLeftRevision + "] - " + PropertyDialogStrings.getPropertyCompareTitle();
         }
      } else {
         title = PropertyDialogStrings.getPropertyCompareTitle();
      }

      PanelBuilder builder = factory.newBuilder("properties.compare");
      // The GUI context passed in is the repository access bounds. The new dialog is not kept
      // here; refresh is called on it at once.
      new PropertyCompareDialog(title, properties, propertyAccess, displayer, builder, propertyAccess.getRepositoryAccess().getBounds())
         .refresh();
   }

   private PropertyCompareDialog(@NotNull String title, @NotNull List properties, @NotNull SvnContext2 context, @NotNull DialogDisplayer displayer, @NotNull PanelBuilder builder, @NotNull GuiContext context1) {
      super(displayer, builder);
      this.properties = properties;
      this.propertyAccess = context;
      this.context = context1;
      this.comparator = new DiffPanelController(context);
      // Keeping this one reference lets showShell and closeContent add and remove the very same
      // listener object.
      this.rowListener = this.comparator.getChangeListener();
      this.setTitle(title);
   }

   @NotNull
   @Override
   protected Composite createComposite(Composite composite) {
      FlatPanel panel = WidgetFactory.createBorderedPanel(composite);
      panel.setWeight(0.2);
      // The table must be created first, because applyBestStatus below receives this.table.
      this.createTable(panel);
      this.comparator.applyBorder(panel);
      PropertiesPanel.applyBestStatus(this.table);
      return panel;
   }

   @Override
   protected void initShell(Shell shell) {
      this.actionPanel = new PropertyPanel(this.getView(), this.propertyAccess.getSettingsStore().getClipboard(), this.propertyAccess.getProjectModel().getComparePropertiesAccelerators(), this.getContext(), this.context);
      this.actionPanel.install();
   }

   @Override
   protected void layoutShell(Shell shell) {
      // Binds the menu configuration to the action registry and the current view whenever the
      // shell is laid out.
      this.actionPanel.updateProperties(this.getView());
   }

   @Override
   protected Control createControl(@NotNull Shell shell) {
      return null;
   }

   @Override
   protected void showShell(Shell shell) {
      super.showShell(shell);
      this.propertyAccess.getAuthentication().addListener(this.rowListener);
   }

   @Override
   protected void closeContent() {
      // Undoes showShell and initShell before the base close runs. actionPanel is nulled so the
      // disposed panel is not reached again.
      this.propertyAccess.getAuthentication().removeListener(this.rowListener);
      this.actionPanel.dispose();
      this.actionPanel = null;
      super.closeContent();
   }

   private void createTable(Composite composite) {
      this.table = new RevisionTable(true, composite);
      this.table.addColumn(new ContentChangeRenderer());
      this.table.addColumn(new ContentChangeComparator());
      this.table.addColumn(new ContentPreviewer(PropertyDialogStrings.getOldValueColumn()));
      this.table.addColumn(new ValuePreview(PropertyDialogStrings.getNewValueColumn()));
      this.table.setPreferredSize(new Point(250, 100));
      // The initial sort uses only the ContentChangeRenderer label column, with the flag false.
      this.table.setColumnState(new TableSortOrder[]{new TableSortOrder(ContentChangeRenderer.label, false)});
      this.table.setRows(this.properties);
      this.table.addRowSelectionListener(new RowSelectionListener3() {
         @Override
         public void rowSelectionChanged() {
            // The cast requires every row in properties to be a ContentRecord. Whatever
            // getSelectedRow returns is passed straight to showDiff.
            ContentRecord record = (ContentRecord)PropertyCompareDialog.this.table.getSelectedRow();
            PropertyCompareDialog.this.comparator.showDiff(record);
         }
      });
   }
}
