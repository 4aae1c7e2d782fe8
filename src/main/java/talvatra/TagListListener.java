/*
 * When a layout callback finishes, tells the owning list model to fire a selection change.
 */
package talvatra;

class TagListListener implements LayoutCallback {
  final TagListModel owner;

  TagListListener(TagListModel model) {
    this.owner = model;
  }

  @Override
  public void onDone() {
    this.owner.fireSelectionChanged();
  }
}
