/*
 * Immutable status record attached to a scanned node as its Tag. It joins the file, its FileStamp,
 * the versioned flag, the repository URL and info, and the LocalRoot that paths are resolved
 * against. create builds the first, undetermined form by stamping the file now, while the public
 * constructor carries known values. isVersioned reads the status back from a node, and findItem
 * resolves relative paths under the location.
 */
package talvatra;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The status a scanned node keeps about its file on disk: the file's stamp, whether it is
 * versioned (null while not known), and the URL and repository it belongs to when known.
 */
public final class FileStatus implements Tag {
    @NotNull
    private final File file;
    @NotNull
    private final FileStamp stamp;
    @Nullable
    private final Boolean versioned;
    @Nullable
    private final RepoUrl url;
    @Nullable
    private final RepoInfo repoInfo;
    @NotNull
    private final LocalRoot location;

    /**
     * A status whose versioned state is not known yet; base names the file's path and is already
     * held by the location.
     */
    @NotNull
    public static FileStatus create(@NotNull File file, @NotNull RepositoryPath base, @NotNull LocalRoot location) {
        // Stamps the file at this moment with an empty tag, and leaves versioned, URL and
        // repository info null.
        return new FileStatus(file, FileStamp.create(file, ""), null, null, null, location);
    }

    /**
     * Whether the node's file is versioned. A node whose versioned state is not known counts as
     * versioned; a node without a file status does not.
     */
    public static boolean isVersioned(@NotNull FileNode2 node) {
        // For example, TRUE or null give true and FALSE gives false; a node whose status is
        // another Tag or null also gives false.
        final Tag status = node.getContext().getStatus();
        return status instanceof FileStatus && !Boolean.FALSE.equals(((FileStatus) status).getVersioned());
    }

    public FileStatus(@NotNull File file, @NotNull FileStamp stamp, @Nullable Boolean versioned, @Nullable RepoUrl url,
                      @Nullable RepoInfo repoInfo, @NotNull LocalRoot location) {
        this.file = file;
        this.stamp = stamp;
        this.versioned = versioned;
        this.url = url;
        this.repoInfo = repoInfo;
        this.location = location;
    }

    @NotNull
    public File getFile() {
        return file;
    }

    @Nullable
    public Boolean getVersioned() {
        return versioned;
    }

    /**
     * The root URL and UUID of the repository the file belongs to, or null while not known.
     */
    @Nullable
    public RepoInfo getRepoInfo() {
        return repoInfo;
    }

    /**
     * The item at a path relative to this status's location.
     */
    @NotNull
    public LocalRoot findItem(@NotNull RepositoryPath relativePath) {
        // Resolution is against location, not against file.
        return LocalRoot.resolve(location, relativePath);
    }

    @Override
    public String toString() {
        // Lists the fields in declaration order through NamedValueList.
        return new NamedValueList().put("file", file).put("stamp", stamp).put("versioned", versioned).put("url", url)
                .put("repoInfo", repoInfo).put("location", location).toString();
    }
}
