package talvatra;

/**
 * Fields are used in swapped roles by GraphTextRenderer, so check which axis is meant.
 */
class Position2 {
  public final int column;
  public final int row;

  public Position2(int column, int row) {
    this.column = column;
    this.row = row;
  }
}
