/*
 * A single accessor for a root's file, which its annotation says is never null.
 */
package talvatra;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * A file kept for a working copy root.
 */
public interface RootEntry {
    @NotNull
    File getFile();
}
