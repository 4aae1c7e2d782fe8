/*
 * Base for the watched-locations table columns: subclasses supply a text for a location, and this
 * class renders that text and sorts rows by it. A location found in the editor's locations
 * collection is marked PRIMARY before its text is added.
 */
package talvatra;

import com.miratra.app.gui.ActionBuilder;
import org.jetbrains.annotations.NotNull;

abstract class LocationColumn extends AbstractLabelProvider {
  /**
   * Cell text for a location, also used as the sort key in compare.
   */
  protected abstract String text(@NotNull WatchedLocation location);

  final WatchedLocationsEditor owner4;

  protected LocationColumn(WatchedLocationsEditor owner, String name) {
    super(name);
    this.owner4 = owner;
  }

  protected void render(@NotNull WatchedLocation location, @NotNull ActionBuilder actions) {
    // The marker is added before the text, so it applies to that text.
    if (owner4.locations.contains(location))
      actions.add(Markers.PRIMARY);
    actions.add(text(location));
  }

  public int compare(@NotNull WatchedLocation x, @NotNull WatchedLocation y, boolean ascending) {

    String displayText1 = text(x);
    String displayText2 = text(y);

    // Identical String references, including two nulls, compare equal without calling the
    // comparator.
    if (displayText1 == displayText2)
      return 0;

    // A non-zero result here returns with the sort direction applied.
    int result = Comparators.compare((Object) displayText1, (Object) displayText2);
    if (result != 0)
      return Comparators.applyOrder(result, ascending);


    int primary;
    primary = Comparators.compare(displayText1, displayText2);

    return Comparators.applyOrder(primary, ascending);
  }

  @Override
  protected void fillValue(@NotNull Object object, @NotNull ActionBuilder actions) {
    // Generic entry point from the label provider; the value must be a WatchedLocation.
    this.render((WatchedLocation) object, actions);
  }

  @Override
  public int compare(@NotNull Object x, @NotNull Object y, boolean ascending) {
    // Same cast contract as fillValue, forwarding to the typed comparison.
    return this.compare((WatchedLocation) x, (WatchedLocation) y, ascending);
  }

}
