package talvatra;

import org.jetbrains.annotations.NotNull;

class BranchColumn2 extends AbstractTextColumn {

  public BranchColumn2() {
    super( "Branch" );
  }

  public String branchOf( @NotNull RevisionNode2 item ) {
    return item.getLocation().getDisplayName();
  }

  @Override
  public String getText( @NotNull Object item ) {
    // Every row is cast to RevisionNode2; shows the node location's display name.
    return branchOf( (RevisionNode2) item );
  }
}
