/*
 * Location column showing the display range's revision upper limit as a number, right-aligned and
 * sorted numerically, not by text.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class LocationCountColumn extends LocationColumn {
  final WatchedLocationsEditor owner7;

  LocationCountColumn(WatchedLocationsEditor owner, String name) {
    super(owner, name);
    this.owner7 = owner;
  }

  @Override
  public String text(@NotNull WatchedLocation location) {
    return String.valueOf(this.sizeOf(location));
  }

  @Override
  public int compare(@NotNull WatchedLocation x, @NotNull WatchedLocation y, boolean ascending) {
    // Numeric comparison, so 9 sorts before 10, whereas a text sort would put "10" first.
    return Comparators.applyOrder(Comparators.compare(sizeOf(x), sizeOf(y)), ascending);
  }

  @Override
  public boolean isRightAligned() {
    return true;
  }

  private long sizeOf(WatchedLocation location) {
    // The displayed and sorted value is the display range's revision upper limit.
    return location.getDisplayRange().getRevisionUpperLimit();
  }

  @Override
  public int compare(@NotNull Object x, @NotNull Object y, boolean ascending) {
    return this.compare((WatchedLocation) x, (WatchedLocation) y, ascending);
  }
}
