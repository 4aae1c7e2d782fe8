/*
 * Toolbar action that takes its label from the shared refresh text and, when run, calls its
 * model's refresh with true.
 */
package talvatra;

final class CacheRefreshAction extends Action2 {
  private final TagBrowserModel2 owner;

  public CacheRefreshAction(TagBrowserModel2 owner) {
    this.owner = owner;
    String label;
    label = TagBrowserStrings.getRefreshLabel();
    setText(label);
  }

  @Override
  protected void run() {
    this.owner.refresh(true);
  }
}
