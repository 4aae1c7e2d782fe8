/*
 * Callback that receives a location from the watched-location dialog, appends it to the adder's
 * live list and then refreshes the adder's view if it has one.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class WatchedLocationConsumer implements ValueCallback {
  final WatchedLocationAdder owner;

  WatchedLocationConsumer(WatchedLocationAdder owner) {
    this.owner = owner;
  }

  public void accept(@NotNull WatchedLocation location) {
    this.owner.locations.getLocations().add(location);
    // The view is optional: create may be given a null model, and then only the list is updated.
    if (owner.model != null) {
      this.owner.model.refresh();
    }
  }

  @Override
  public void consume(@NotNull Object obj) {
    this.accept((WatchedLocation) obj);
  }
}
