package talvatra;

import java.util.Collection;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The requested scopes of a working copy scan, asked by the scanner for the paths it meets: all
 * paths are relative to the scanned root.
 */
public interface ScanSettings {

    /**
     * Whether some scope reaches the path.
     */
    boolean isPathIncluded(@NotNull RepositoryPath path, boolean isFile);

    /**
     * The deepest depth the scopes give the path, or null when none reaches it.
     */
    @Nullable
    Depth3 getConflictMode(@NotNull RepositoryPath path, boolean isFile);

    /**
     * The scopes that start at the path or below it.
     */
    @NotNull
    Collection getScopes(@NotNull RepositoryPath path);

    /**
     * The scopes that start at (if includeSelf) or below (if includeBelow) any of the paths.
     */
    @NotNull
    Set<PathScope> expandScopes(@NotNull Collection paths, boolean includeSelf, boolean includeBelow);
}
