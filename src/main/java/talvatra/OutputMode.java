/*
 * Fixed set of three named output modes, created once in the static block; the private constructor
 * allows no other instances.
 */
package talvatra;

public final class OutputMode extends NamedType {
  public static final OutputMode DOWNLOAD;
  public static final OutputMode REPORT;
  public static final OutputMode NONE;

  private OutputMode(final String name) {
    super(name);
  }

  static {
    DOWNLOAD = new OutputMode("download");
    REPORT = new OutputMode("report");
    NONE = new OutputMode("none");
  }
}
