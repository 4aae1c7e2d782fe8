package talvatra;

import org.jetbrains.annotations.NotNull;

class AuthorColumn2 extends AbstractTextColumn {

  public AuthorColumn2() {
    super( "Author" );
  }

  public String authorOf( @NotNull RevisionNode2 item ) {
    return item.getLogInfo().getAuthor();
  }

  @Override
  public String getText( @NotNull Object item ) {
    // Every row is cast to RevisionNode2; any other row type throws.
    return authorOf( (RevisionNode2) item );
  }
}
