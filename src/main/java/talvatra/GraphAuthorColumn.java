/*
 * Supplies the Author column of the revision graph table, taking each row's text from the author
 * of the node's log entry.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class GraphAuthorColumn extends AbstractTextColumn {

  public GraphAuthorColumn() {
    super( "Author" );
  }

  public String authorOf( @NotNull RevisionGraphNode item ) {
    return item.getLogInfo().getAuthor();
  }

  @Override
  public String getText( @NotNull Object item ) {
    // Every row is cast to RevisionGraphNode; any other row type throws.
    return authorOf( (RevisionGraphNode) item );
  }
}
