/*
 * A merge dialog page for choosing sources. The header shows the owner session's tree beside a
 * toolbar, and the content holds a sortable revision table that the same session configures. The
 * page writes the new toolbar into the owner's toolBar field, so code using that field depends on
 * createHeader having run. Focus goes to the session's table key, the registry key is an extra
 * control, and the page has no close button.
 */
package talvatra;

import java.util.Collections;
import java.util.Set;

import com.miratra.app.gui.FocusManager;
import com.miratra.app.gui.MultiComponentPanel;
import com.miratra.app.gui.PanelPair;
import com.miratra.app.gui.WidgetFactory;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

class SourceSelectionPage extends MultiComponentPanel {
   final MergeDialog owner;

   SourceSelectionPage(final MergeDialog owner, final String name, final String title, final FocusManager focusManager) {
      super(name, title, focusManager);
      this.owner = owner;
   }

   @Override
   protected Control createHeader(final Composite parent) {
      if(parent == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
      } else {
         Composite composite = WidgetFactory.createCompositeWithOutline(parent);
         // The tree is created from the owner's registry with the flag true, inside the outlined
         // header composite.
         Control control = this.owner.session.createTree(this.owner.registry, true, composite);
         this.owner.toolBar = WidgetFactory.createToolBar(composite);
         FormBuilder builder = FormBuilder.of(composite);
         builder.beginRow();
         builder.stretch();
         builder.beginRow();
         builder.gap();
         // The tree and toolbar are placed at (0, 0) and (0, 2), each spanning 1 by 1.
         builder.place(control, 0, 0, 1, 1, false, true, false, true);
         builder.place(this.owner.toolBar, 0, 2, 1, 1, false, true, false, true);
         if(composite == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
         } else {
            return composite;
         }
      }
   }

   @Override
   protected Control createContent(final Composite parent) {
      if(parent == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
      } else {
         PanelPair pair = PanelPair.createWithHeader(parent);
         RevisionTable revisionTable = new RevisionTable(true, pair.getLeft());
         revisionTable.setSortable(true);
         // Five columns, in order: revision, path, change, last author and the owner filter's
         // column.
         revisionTable.addColumn(new RevisionColumn(), true);
         revisionTable.addColumn(new PathColumn(), true);
         revisionTable.addColumn(new ChangeColumn(), true);
         revisionTable.addColumn(new LastAuthorColumn(), true);
         revisionTable.addColumn(this.owner.filter.getColumn(), true);
         revisionTable.setPreferredSize(new Point(300, 150));
         // The session configures the table after all columns exist; the default sorting by "Name"
         // is set afterwards.
         this.owner.session.configure(revisionTable);
         revisionTable.setDefaultSorting(new TableSortOrder[]{new TableSortOrder("Name", false)});
         // As in the other pages, the right part of the pair is returned.
         Composite topPanel = pair.getRight();
         if(topPanel == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
         } else {
            return topPanel;
         }
      }
   }

   @Override
   protected Set getFocusControls() {
      return Collections.singleton(this.owner.session.getTableKey());
   }

   @Override
   protected Set getExtraControls() {
      return Collections.singleton(this.owner.registry.getKey());
   }

    @Override
    public boolean hasCloseButton() {
        return false;
    }
}
