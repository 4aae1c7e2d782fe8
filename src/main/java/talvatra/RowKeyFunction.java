/*
 * Gives speed search the text of a table row: the node's name and its log author joined by a NUL
 * character, keeping the two fields apart.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class RowKeyFunction extends FilterMatcher {

  final GraphTab panel;

  RowKeyFunction( GraphTab panel, boolean includeAuthor ) {
    super( includeAuthor );
    this.panel = panel;
  }

  protected String rowKey( @NotNull RevisionGraphNode item ) {
    return item.getName() + '\0' + item.getLogInfo().getAuthor();
  }

  @Override
  protected String toText( @NotNull Object item ) {
    return rowKey( (RevisionGraphNode) item );
  }
}
