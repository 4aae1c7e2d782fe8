/*
 * Looks up integer indexes for row and column objects, either of which may be null.
 */
package talvatra;

import org.jetbrains.annotations.Nullable;

public interface Indexer {
  @Nullable
  Integer getRowIndex(Object row);

  @Nullable
  Integer getColumnIndex(Object column);
}
