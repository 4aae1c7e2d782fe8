package talvatra;

/**
 * Creates the RefreshPolicy registered as "TransactionDisplayRange".
 */
final class DisplayRangeFactory implements CreatorFunction {
  @Override
  public Visitable create() {
    return new RefreshPolicy();
  }
}
