/*
 * Immutable pair of grid coordinates held in public final fields.
 */
package talvatra;

/**
 * Fields are used in swapped roles by GraphTextRenderer, so check which axis is meant.
 */
class CharGridPosition {
  public final int column;
  public final int row;

  public CharGridPosition(int column, int row) {
    this.column = column;
    this.row = row;
  }
}
