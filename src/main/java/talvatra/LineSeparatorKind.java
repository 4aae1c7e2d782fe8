/*
 * Named classification of a text's line endings. The three concrete kinds carry their
 * LineSeparator, while UNKNOWN and MIXED carry null.
 */
package talvatra;

public final class LineSeparatorKind extends NamedType implements HasLineSeparator {
  public static final LineSeparatorKind UNKNOWN = new LineSeparatorKind("Unknown", null);
  public static final LineSeparatorKind MAC = new LineSeparatorKind("Mac", LineSeparator.CR);
  public static final LineSeparatorKind UNIX = new LineSeparatorKind("Unix", LineSeparator.LF);
  public static final LineSeparatorKind WINDOWS = new LineSeparatorKind("Windows", LineSeparator.CRLF);
  public static final LineSeparatorKind MIXED = new LineSeparatorKind("Mixed", null);
  public static LineSeparatorKind defaultSeparator;
  static {
    // Maps the configured platform separator to its kind, falling back to UNKNOWN for any other
    // string.
    switch (Settings.lineSeparator) {
      case "\n":
        defaultSeparator = UNIX;
        break;
      case "\r\n":
        defaultSeparator = WINDOWS;
        break;
      case "\r":
        defaultSeparator = MAC;
        break;
      default:
        defaultSeparator = UNKNOWN;
        break;
    }
  }

  private final LineSeparator separator;

  private LineSeparatorKind(String name, LineSeparator separator) {
    super(name);
    this.separator = separator;
  }

  @Override
  public LineSeparator getLineSeparator() {
    // Returns null for UNKNOWN and MIXED, so callers must check before writing.
    return separator;
  }
}
