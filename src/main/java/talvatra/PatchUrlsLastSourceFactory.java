/*
 * Registered for LocationPair entries; supplies LocationPair.empty() as the starting object for
 * each stored pair.
 */
package talvatra;

final class PatchUrlsLastSourceFactory implements CreatorFunction {
  @Override
  public Visitable create() {
    return LocationPair.empty();
  }
}
