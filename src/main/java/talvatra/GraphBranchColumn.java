/*
 * Supplies the Branch column of the revision graph table, showing for each node the display name
 * of the location it lies on.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class GraphBranchColumn extends AbstractTextColumn {

  public GraphBranchColumn() {
    super( "Branch" );
  }

  public String branchOf( @NotNull RevisionGraphNode item ) {
    return item.getLocation().getDisplayName();
  }

  @Override
  public String getText( @NotNull Object item ) {
    // Every row is cast to RevisionGraphNode; shows the node location's display name.
    return branchOf( (RevisionGraphNode) item );
  }
}
