/*
 * Holds the fetched file and its property set for each CopyFrom revision, in two maps that put
 * always fills together.
 */
package talvatra;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What a checkout fetched: for each revision of a file, the local copy and its properties. As an
 * event it tells that a checkout has finished.
 */
public final class CheckoutResult extends EventPayload {
  /**
   * Keys rely on CopyFrom's equals and hashCode.
   */
  private final Map files = new HashMap();
  private final Map properties = new HashMap();

  public CheckoutResult() {
  }

  /**
   * Package-private, so only this package fills it; a second put for the same revision replaces
   * both values.
   */
  void put(@NotNull CopyFrom revision, @NotNull File file, @NotNull Set revisionProperties) {
    files.put(revision, file);
    properties.put(revision, revisionProperties);
  }

  /**
   * The local copy of the revision; null when it was not fetched, e.g. because the file did not
   * exist in that revision.
   */
  @Nullable
  public File getFile(@NotNull CopyFrom revision) {
    return (File) files.get(revision);
  }

  /**
   * The properties (PropertyEntry2) of the revision; null when it was not fetched.
   */
  @Nullable
  public Set getProperties(@NotNull CopyFrom revision) {
    Set set = (Set) properties.get(revision);
    // Callers get a read-only view of the stored set.
    return set != null ? Collections.unmodifiableSet(set) : null;
  }
}
