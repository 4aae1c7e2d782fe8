/*
 * Factory that returns a new WatchedLocation for each create call.
 */
package talvatra;

final class LocationFactory implements CreatorFunction {
  @Override
  public Visitable create() {
    return new WatchedLocation();
  }
}
