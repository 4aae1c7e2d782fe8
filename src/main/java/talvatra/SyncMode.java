/*
 * Defines the three walk modes as shared instances that differ only in their name and in accepts.
 */
package talvatra;

/**
 * Modes of walking a node tree. STRICT visits nodes with their children and reads collections of
 * nodes; LENIENT reads collections of plain values; VALUE_ONLY visits a node without its children.
 */
public class SyncMode implements VisitMode, ReadMode {
  public static final SyncMode STRICT = new StrictMode();
  public static final SyncMode LENIENT = new SyncMode("LENIENT");
  public static final SyncMode VALUE_ONLY = new SyncMode("VALUE_ONLY");

  private final String name;

  private SyncMode(String name) {
    this.name = name;
  }

  /**
   * LENIENT and VALUE_ONLY accept any object, null included.
   */
  @Override
  public boolean accepts(Object obj) {
    return true;
  }

  @Override
  public String toString() {
    return name;
  }

  /**
   * Only STRICT is also a CloneMode, and it accepts only null or a Visitable.
   */
  private static final class StrictMode extends SyncMode implements CloneMode {
    private StrictMode() {
      super("STRICT");
    }

    @Override
    public boolean accepts(Object obj) {
      return obj == null || obj instanceof Visitable;
    }
  }
}
