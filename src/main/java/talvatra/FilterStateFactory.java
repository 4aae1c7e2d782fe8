/*
 * Creator that returns a new, empty FilterState on each call.
 */
package talvatra;

final class FilterStateFactory implements CreatorFunction {
  @Override
  public Visitable create() {
    return new FilterState();
  }
}
