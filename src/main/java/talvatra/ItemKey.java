/*
 * A value key built from a local root, source and target URLs, and an optional path.
 */
package talvatra;

import java.util.Objects;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ItemKey {

    private final RepoUrl source;
    private final RepoUrl target;
    private final String path;
    private final LocalRoot revision;

    public ItemKey(@NotNull LocalRoot revision, @NotNull RepoUrl source, @NotNull RepoUrl target, @Nullable String path) {
        this.revision = revision;
        this.source = source;
        this.target = target;
        this.path = path;
    }

    @Override
    public int hashCode() {
        // Only the revision is hashed. This agrees with equals, because equal keys share a
        // revision, but keys that differ only in their URLs or path share a hash.
        return revision.hashCode();
    }

    @Override
    public boolean equals(Object other) {
        // The exact class comparison means that an instance of a subclass never equals an ItemKey,
        // even with identical fields; the path may be null, which Objects.equals handles.
        if (other == null || other.getClass() != getClass())
            return false;
        return Objects.equals(revision, ((ItemKey)other).revision) &&
                Objects.equals(source, ((ItemKey)other).source) &&
                Objects.equals(target, ((ItemKey)other).target) &&
                Objects.equals(path, ((ItemKey)other).path);
    }

    public LocalRoot getRevision() {
        return revision;
    }

    public RepoUrl getSource() {
        return source;
    }

    @Nullable
    public String getPath() {
        return path;
    }
}
