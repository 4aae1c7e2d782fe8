/*
 * Fills files and states for the given paths, and false means not applicable.
 */
package talvatra;

import java.util.List;
import java.util.Map;

public interface StatesHandler {
  boolean process(List paths, List files, Map states);
}
