/*
 * Declares a diff strategy that gives a line filter and computes a list of chunks for two strings.
 */
package talvatra;

import java.util.List;

public interface DiffAlgorithm {
  LineFilter createFilter();

  List computeDiff(String str1, String str2, ComputeCancellationCheck callback) throws ComputeException;
}
