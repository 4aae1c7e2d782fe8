/*
 * Describes where binary detection fired: a line and column taken from the reader, plus the
 * offending character, or null when the cause was an overlong line. toString renders either case
 * as a message. The no-argument constructor builds an empty result, and its toString is the empty
 * string.
 */
package talvatra;

public class InvalidCharInfo {

  private final int line;
  private final int column;
  private final Character invalidChar;

  /**
   * Creates an object indicating that no invalid characters were found.
   */
  public InvalidCharInfo() {
    this.line = -1;
    this.column = -1;
    this.invalidChar = null;
  }

  public InvalidCharInfo(LineSeparatorDetectingReader reader, Character invalidChar) {
    this(reader.getLineCount(), reader.getColumnCount(), invalidChar);
  }

  private InvalidCharInfo(int line, int column, Character invalidChar) {
    // Positions from a reader must not be negative; -1 is reserved for the empty result.
    Log2.assertTrue(line >= 0);
    Log2.assertTrue(column >= 0);

    this.line = line;
    this.column = column;
    this.invalidChar = invalidChar;
  }

  @Override
  public String toString() {
    if (line < 0 || column < 0) {
      return "";
    }

    StringBuilder b = new StringBuilder();

    if (invalidChar != null) {
      char c = invalidChar.charValue();
      b.append("invalid character 0x");
      // Characters up to 0xFF print as two hex digits and wider ones as four.
      StringUtils.appendHex(c, c > 0xFF ? 4 : 2, b);
      b.append(" in line ");
      b.append(line);
      b.append(", at position ");
      b.append(column);
    } else {
      // A null character means the line-length limit was hit, so the message reports a long line
      // instead of a character.
      b.append("line ");
      b.append(line);
      b.append(" contains more than ");
      b.append(column);
      b.append(" characters");
    }

    return b.toString();
  }
}
