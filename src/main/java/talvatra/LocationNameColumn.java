/*
 * Location column whose text and sort key are the location's name, with marking and sorting
 * inherited from LocationColumn.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class LocationNameColumn extends LocationColumn {
  final WatchedLocationsEditor owner5;

  LocationNameColumn (WatchedLocationsEditor owner, String name) {
    super(owner, name);
    this.owner5 = owner;
  }

  @Override
  public String text(@NotNull WatchedLocation location) {
    return location.getName();
  }
}
