/*
 * Implementers get either a plain File or a full StatusEntry, never null.
 */
package talvatra;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * Receives status results as files and as entries.
 */
public interface FileScanCallback {

  void onFile(@NotNull File file);

  void onEntry(@NotNull StatusEntry entry);

}
