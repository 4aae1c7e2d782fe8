/*
 * Lets a caller read a merge's sources only when it asks; getLines is declared never to return
 * null.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Hands out the sources of a merge when asked, so they are read only at that time.
 */
@FunctionalInterface
public interface MergeSourceSupplier {
  @NotNull
  MergeSources getLines();
}
