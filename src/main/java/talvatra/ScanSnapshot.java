package talvatra;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * What one completed admin scan covered: the working copy root, the scopes scanned below it and
 * when the scan finished.
 */
final class ScanSnapshot {
    @NotNull
    private final File root;
    @NotNull
    private final PathScopeSet scopes;
    private final long time;

    ScanSnapshot(@NotNull File root, @NotNull PathScopeSet scopes, long time) {
        this.root = root;
        this.scopes = scopes;
        this.time = time;
    }

    @NotNull
    public File getRoot() {
        return root;
    }

    @NotNull
    public PathScopeSet getScopes() {
        return scopes;
    }

    public long getTime() {
        return time;
    }

    @Override
    public String toString() {
        return root + " " + scopes + " @" + time;
    }
}
