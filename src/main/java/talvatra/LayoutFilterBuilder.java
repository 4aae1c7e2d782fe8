/*
 * Builds the revision-list half of the owner's panel: a header holding a filter field wired to the
 * list through a PatternProvider, and a RevisionTable whose columns, size, sort order and row
 * filter are set before its control is created. Both methods store what they build on the owner.
 * createHeader reads owner.revisionList, so the PatternProvider gets whatever table createContent
 * has stored by then.
 */
package talvatra;

import com.miratra.common.gui.ViewBuilder;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

class LayoutFilterBuilder extends ViewBuilder
{
  final TagBrowserModel2 owner;

  LayoutFilterBuilder(TagBrowserModel2 treePanel)
  {
    owner = treePanel;
  }

  @Override
  protected Control createHeader(Composite composite)
  {
    if (composite==null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }

    final SelectionState3 pair = SelectionState3.create();
    final Control control = pair.createField("Filter", true, 150, composite);
    // Filter queries from the field reach the owner's filterEntries through LayoutFilterProvider.
    owner.listRefresher = new PatternProvider(new LayoutFilterProvider(this), pair, owner.revisionList, null);

    return control;
  }

  @Override
  protected Control createContent(Composite composite)
  {
    if (composite==null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }

    owner.revisionList = new RevisionTable(true, composite);
    owner.revisionList.addColumn(new BranchTagNameColumn());
    owner.revisionList.addColumn(new RevisionNumberColumn());

    // The removed-at column is added only when the owner's showOptions flag is set.
    if (owner.showOptions)
    {
      owner.revisionList.addColumn(new RemovedAtColumn());
    }

    owner.revisionList.setPreferredSize(new Point(300, 200));
    // Rows start sorted by the Name column; the true is passed as given.
    owner.revisionList.setDefaultSorting(new TableSortOrder[] {
        new TableSortOrder("Name", true)
    });
    // Rows are matched against the filter by node name through LayoutNameRenderer.
    owner.revisionList.setRowFilter(new LayoutNameRenderer(this, false));

    // Columns and settings are applied first, because createControl builds the widget from them.
    final Control control = owner.revisionList.createControl();
    if (control==null)
    {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return control;
  }
}
