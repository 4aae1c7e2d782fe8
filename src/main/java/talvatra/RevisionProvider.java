/*
 * Supplies the current revision, or null when there is none.
 */
package talvatra;

import org.jetbrains.annotations.Nullable;

public interface RevisionProvider {
  @Nullable
  RevisionMetadata getRevision();
}
