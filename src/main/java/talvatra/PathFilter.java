/*
 * Decides whether a path is accepted, as returned by a watch policy.
 */
package talvatra;

import java.nio.file.Path;

public interface PathFilter {
  boolean accepts(Path path);
}
