/*
 * Lets the transaction columns pass in the current locations and ask, for each revision entry, for
 * its working-copy status and whether it is versioned.
 */
package talvatra;

import java.util.List;
import org.jetbrains.annotations.NotNull;

/**
 * Model that the transaction columns query for status and versioning.
 */
public interface TransactionStatusModel {
  public void updateLocations(@NotNull List locations);

  @NotNull
  public WorkingCopyStatus getStatus(@NotNull RevisionEntry entry);

  public boolean isVersioned(@NotNull RevisionEntry entry);
}
