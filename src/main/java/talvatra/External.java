/*
 * Mutable bean for one externals definition. The public no-argument constructor leaves every field
 * null until the setters fill it. The package constructor and the two factories set all four
 * fields at once, and the factories always leave both revisions null, that is, HEAD.
 */
package talvatra;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One definition of an svn:externals property: the local path below the defining directory, the
 * URL as written (possibly relative), and the operative and peg revisions, where null means HEAD.
 */
public final class External {
    /**
     * Stand-ins used by fromLocalPath and fromUrl, so that one part alone can be checked with a
     * format-and-parse round trip.
     */
    private static final String PLACEHOLDER_URL = "^/";
    private static final String PLACEHOLDER_LOCAL_PATH = "external";

    private RepositoryPath localPath;
    private String url;
    private Long revision;
    private Long pegRevision;

    public External() {
    }

    External(@NotNull RepositoryPath localPath, @NotNull String url, @Nullable Long revision, @Nullable Long pegRevision) {
        this.localPath = localPath;
        this.url = url;
        this.revision = revision;
        this.pegRevision = pegRevision;
    }

    @NotNull
    public static External fromLocalPath(@NotNull RepositoryPath localPath) {
        // Only the local path is real here; the URL is the fixed placeholder.
        return new External(localPath, PLACEHOLDER_URL, null, null);
    }

    @NotNull
    public static External fromUrl(@NotNull String url) {
        // Only the URL is real here; the local path is the fixed placeholder.
        return new External(RepositoryPath.fromString(PLACEHOLDER_LOCAL_PATH), url, null, null);
    }

    public RepositoryPath getLocalPath() {
        return localPath;
    }

    public void setLocalPath(RepositoryPath localPath) {
        this.localPath = localPath;
    }

    /**
     * The local path as a relative file, for example "lib/core".
     */
    @NotNull
    public File getTargetDir() {
        // Needs the local path to be set; after the no-argument constructor alone it throws a
        // NullPointerException.
        return new File(localPath.getRelativeString());
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Nullable
    public Long getRevision() {
        return revision;
    }

    public void setRevision(@Nullable Long revision) {
        this.revision = revision;
    }

    @Nullable
    public Long getPegRevision() {
        return pegRevision;
    }

    public void setPegRevision(@Nullable Long pegRevision) {
        this.pegRevision = pegRevision;
    }
}
