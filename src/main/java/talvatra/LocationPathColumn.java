/*
 * Location column whose text and sort key are the display string of the location's root, with
 * sorting inherited from LocationColumn.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class LocationPathColumn extends LocationColumn {
  final WatchedLocationsEditor owner6;

  LocationPathColumn(WatchedLocationsEditor owner, String name) {
    super(owner, name);
    this.owner6 = owner;
  }

  @Override
  public String text(@NotNull WatchedLocation location) {
    return location.getRoot().toDisplayString();
  }
}
