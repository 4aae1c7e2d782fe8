package talvatra;

import org.jetbrains.annotations.NotNull;

class PathColumn4 extends AbstractTextColumn {

  public PathColumn4() {
    super( "Path" );
  }

  public String pathOf( @NotNull RevisionGraphNode item ) {
    return item.getLocation().getLabel2();
  }

  @Override
  public String getText( @NotNull Object item ) {
    // Every row is cast to RevisionGraphNode; shows the node location's label.
    return pathOf( (RevisionGraphNode) item );
  }
}
