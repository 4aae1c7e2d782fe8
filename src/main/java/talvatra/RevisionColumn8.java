package talvatra;

class RevisionColumn8 extends AbstractKeyProvider<Object> {

  public RevisionColumn8() {
    super( "Revision" );
  }

  protected long revisionOf( RevisionGraphNode item ) {
    return item.getLogInfo().getRevision();
  }

  @Override
  protected long getRevision( Object item ) {
    // Every row is cast to RevisionGraphNode; the value is the log entry's revision.
    return revisionOf( (RevisionGraphNode) item );
  }
}
