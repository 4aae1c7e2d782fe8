package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Works out which lines of a merge document are resolved: update reads the lines of the text model
 * and sets the state of the ConflictNode that the style model holds for each line.
 */
public interface ActionHandler {
  /**
   * The text and style models have the same number of lines and are matched up by index.
   */
  void update(@NotNull LineModel root, @NotNull StyleInfo model);

  /**
   * Drops any state kept from the previous update.
   */
  void reset();
}
