/*
 * A growable grid of characters, stored as a list of columns indexed by the first coordinate, each
 * holding Characters indexed by the second. Cells never written read as spaces, and toArray turns
 * the grid into a rectangular char array.
 */
package talvatra;

import java.util.ArrayList;
import java.util.List;

class CharGrid {
  final List cells;

  CharGrid() {
    cells = new ArrayList();
  }

  /**
   * Reading also grows the grid to include (x, y), so probing a cell enlarges what toArray
   * returns.
   */
  public char getChar(int x, int y) {
    while(cells.size() <= x) {
      cells.add(new ArrayList());
    }
    List col = (List)cells.get(x);
    while(col.size() <= y) {
      col.add(Character.valueOf(' '));
    }
    return ((Character)col.get(y)).charValue();
  }

  public void setChars(int x, int y, char... chars) {
    while(cells.size() <= x) {
      cells.add(new ArrayList());
    }
    List col = (List)cells.get(x);
    // Pads up to the last index to be written; with no chars it pads only up to y - 1.
    while(col.size() <= y + chars.length - 1) {
      col.add(Character.valueOf(' '));
    }
    for(char ch : chars) {
      col.set(y++, Character.valueOf(ch));
    }
  }

  public char[][] toArray() {
    int maxRows = 0;
    for(Object obj : cells) {
      maxRows = Math.max(maxRows, ((List)obj).size());
    }
    // Shorter columns are padded with spaces to the length of the longest one.
    char result[][] = new char[cells.size()][maxRows];
    for(int x = 0; x < result.length; ++x) {
      final List col = (List)cells.get(x);
      for(int y = 0; y < result[x].length; ++y) {
        char ch = (y < col.size()) ? ((Character)col.get(y)).charValue() : ' ';
        result[x][y] = ch;
      }
    }
    return result;
  }
}
