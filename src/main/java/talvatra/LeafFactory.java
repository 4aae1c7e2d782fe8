/*
 * Base for the kinds of pattern matching: it stores a code and a name, ignores its third
 * constructor argument, and prints the code and name together.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One way of matching the patterns typed into name filters; each kind has a code and a name and
 * supplies the matcher sources of the filters.
 */
abstract class LeafFactory implements Workspace {
  private final int code;
  @NotNull
  private final String name;

  /**
   * The third argument is not used; subclasses pass null.
   */
  protected LeafFactory(int code, @NotNull String name, @Nullable Object unused) {
    this.code = code;
    this.name = name;
  }

  @Override
  public String toString() {
    // A name "x" with code 3 prints as "x (3)".
    return name + " (" + code + ")";
  }
}
