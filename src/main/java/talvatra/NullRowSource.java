/*
 * Row source with no rows to offer: both methods throw UnsupportedOperationException when called.
 */
package talvatra;

class NullRowSource implements StyleInfo {
  public NullRowSource() {
  }

  @Override
  public int rowCount() {
    throw new UnsupportedOperationException();
  }

  @Override
  public StyleEntry getEntry(int row) {
    throw new UnsupportedOperationException();
  }
}
