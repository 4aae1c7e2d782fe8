/*
 * Immutable pair of a row and a column, compared by value so it can serve as a map key.
 */
package talvatra;

/**
 * Represents a position (row, column) in some rendering grid.
 */
public class Position {
  private final int row;
  private final int column;

  public Position(int row, int column) {
    this.row = row;
    this.column = column;
  }

  /**
   * The int row is widened to long on return.
   */
  long getRow() {
    return row;
  }

  int getColumn() {
    return column;
  }

  @Override
  public int hashCode() {
    // XOR makes mirrored positions collide: (1, 2) and (2, 1) both hash to 3, yet equals still
    // tells them apart.
    int hashCode = row;
    hashCode ^= column;
    return hashCode;
  }

  @Override
  public boolean equals(Object object) {
    if (!(object instanceof Position)) {
      return false;
    }
    Position that = (Position)object;
    return this.row == that.row &&
           this.column == that.column;
  }

}
