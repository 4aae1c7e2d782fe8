/*
 * Backs the Off word mode: it reports no chunks for any pair of strings and, serving as its own
 * filter, treats no two lines as equal.
 */
package talvatra;

import java.util.Collections;
import java.util.List;

public final class NoDiffAlgorithm implements DiffAlgorithm, LineFilter {
  @Override
  public boolean isEqual(String str1, String str2, ComputeCancellationCheck callback) {
    return false;
  }

  @Override
  public LineFilter createFilter() {
    return this;
  }

  @Override
  public List computeDiff(String str1, String str2, ComputeCancellationCheck callback) {
    return Collections.emptyList();
  }
}
