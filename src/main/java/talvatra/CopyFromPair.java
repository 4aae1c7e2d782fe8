/*
 * Plain value pair: the constructor stores both CopyFrom values, and the getters return them as
 * given.
 */
package talvatra;

/**
 * Immutable pair of CopyFrom values. Either one may be null.
 */
public class CopyFromPair {
  private final CopyFrom first;
  private final CopyFrom second;

  public CopyFromPair(CopyFrom first, CopyFrom second) {
    this.first = first;
    this.second = second;
  }

  public CopyFrom getFirst() {
    return this.first;
  }

  public CopyFrom getSecond() {
    return this.second;
  }
}
