/*
 * Factory that returns a new TransactionLocationList for each create call.
 */
package talvatra;

final class LocationListFactory implements CreatorFunction {
  @Override
  public Visitable create() {
    return new TransactionLocationList();
  }
}
