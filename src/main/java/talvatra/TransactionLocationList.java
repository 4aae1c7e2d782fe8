/*
 * Holds the ordered list of watched locations, saves and loads it as the "locations" collection,
 * and registers the three config type names with their factories so the reader can create them.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import org.jetbrains.annotations.NotNull;

public final class TransactionLocationList implements Visitable {
  private final List locations = new ArrayList();

  public static void registerTypes(TypeRegistry registry) {
    // Each name maps to a class and the factory that creates a new instance of it when loading.
    registry.register("TransactionDisplayRange", RefreshPolicy.class, new DisplayRangeFactory());
    registry.register("TransactionLocation", WatchedLocation.class, new LocationFactory());
    registry.register("TransactionLocations", TransactionLocationList.class, new LocationListFactory());
  }

  public List getLocations() {
    // Returns the live list, so callers that add to it, such as WatchedLocationConsumer, change
    // this holder directly.
    return this.locations;
  }

  public void setLocations(List locations) {
    // Copies the elements into the existing list instead of keeping the caller's list.
    this.locations.clear();
    this.locations.addAll(locations);
  }

  public boolean containsLocation(RepoUrl url) {
    for (Iterator iterator = locations.iterator(); iterator.hasNext(); ) {
      // True as soon as any root covers the URL; an empty list gives false.
      if (((WatchedLocation)iterator.next()).getRoot().covers(url))
        return true;
    }
    return false;
  }

  @Override
  public void accept(@NotNull ConfigWriter document) throws ConfigException {
    document.setCollectionElements("locations", locations);
  }

  @Override
  public void accept(@NotNull ConfigReader reader) throws ConfigException {
    reader.getCollectionStrict("locations", locations);
  }
}
