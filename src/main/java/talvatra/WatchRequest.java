/*
 * Holds a display name, URL, revision range, repository grouper and table callback as final
 * fields, set once in the constructor and then only read.
 */
package talvatra;

final class WatchRequest {
  private final String displayName;
  private final String url;
  private final ActionId revisionRange;
  private final Grouper repository;
  private final TableCallback handler;




  /**
   * Every argument is stored as given, with no checks or copies.
   */
  public WatchRequest(String displayName, String url, ActionId revisionRange,
                      Grouper repository, TableCallback handler)
  {
    this.displayName = displayName;
    this.url = url;
    this.revisionRange = revisionRange;
    this.repository = repository;
    this.handler = handler;
  }

  public String getDisplayName() {
    return this.displayName;
  }

  public Grouper getRepository() {
    return this.repository;
  }

  public ActionId getRevisionRange() {
    return this.revisionRange;
  }

  public TableCallback getHandler() {
    return this.handler;
  }
}
