/*
 * Read-only accessors for a registered working copy, all declared non-null. getEntries is a raw
 * Collection whose elements are RootEntry objects.
 */
package talvatra;

import java.io.File;
import java.util.Collection;

import org.jetbrains.annotations.NotNull;

/**
 * A working copy registered with the application: its name, its directory and the entries below it
 * that are kept.
 */
public interface WorkingCopyRoot {
    @NotNull
    String getName();

    /**
     * The root that local paths of this working copy are resolved against.
     */
    @NotNull
    RepoRoot getRootPath();

    /**
     * The directory on disk that holds the working copy.
     */
    @NotNull
    File getDirectory();

    /**
     * The model of the working copy's files, which a refresh brings up to date.
     */
    @NotNull
    VcsModel2 getModel();

    /**
     * The {@link RootEntry}s of the working copy.
     */
    @NotNull
    Collection getEntries();
}
