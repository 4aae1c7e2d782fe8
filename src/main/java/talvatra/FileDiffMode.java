/*
 * Defines a fixed set of named file diff modes with display labels. Each constructor call appends
 * the instance to a private registry, which values exposes read-only in declaration order.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FileDiffMode extends NamedType {

  /**
   * Must stay above the constants. Static fields initialize in text order, so moving it below them
   * would leave registry null when the constructors call add.
   */
  private static final List registry = new ArrayList();

  public static final List values = Collections.unmodifiableList(registry);

  public static final FileDiffMode NO_FILE = new FileDiffMode("no-file", "No file");
  public static final FileDiffMode BINARY_FILE = new FileDiffMode("binary-file", "Binary files");
  public static final FileDiffMode EVERY_FILE = new FileDiffMode("every-file", "Every file");

  private final String label;

  private FileDiffMode(String name, String label) {
    super(name);
    this.label = label;
    registry.add(this);
  }

  public String getLabel() {
    return label;
  }
}
