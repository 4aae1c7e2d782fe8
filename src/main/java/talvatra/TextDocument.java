package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * A document whose lines can be written to a file.
 */
public interface TextDocument {
  /**
   * The document's current lines.
   */
  @NotNull
  LineText getLines();
}
