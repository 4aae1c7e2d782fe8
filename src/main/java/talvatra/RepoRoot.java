/*
 * Holds a working-copy root directory as an absolute path with forward slashes, plus an optional
 * display name. Equality and hashing use the path alone. The EMPTY root has path "", and toFile
 * then treats repository paths as plain file locations rather than entries below a directory.
 */
package talvatra;

import java.io.File;
import java.util.Objects;

public class RepoRoot {
    public static final RepoRoot EMPTY = new RepoRoot("", null);
    private static final Logger2 logger = Loggers.getLogger("talvatra.file");

    public static RepoRoot getRoot(LocalRoot file) {
        return file.getRoot();
    }

    private final String path;

    private final String displayName;

    public RepoRoot(File path, String displayName) {
        // A null File gives path "". Otherwise the file is normalized and its separators become
        // '/', so on Windows C:\work is stored as C:/work.
        this(path != null ? FileUtils3.normalizeFile(path, logger).getAbsolutePath().replace(File.separatorChar, '/') : "", displayName);
    }

    private RepoRoot(String path, String displayName) {
        if (path == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        this.path = path;
        this.displayName = displayName;
    }

    /**
     * The display name is ignored, so the same directory under two names is one root.
     */
    public boolean equals(Object obj) {
        if (obj == null || obj.getClass() != getClass()) return false;
        RepoRoot that = (RepoRoot) obj;
        return Objects.equals(path, that.path);
    }

    public int hashCode() {
        return path != null ? path.hashCode() : 0;
    }

    /**
     * Prefers the display name and falls back to the path.
     */
    public String toString() {
        if (displayName != null) {
            return displayName;
        } else if (path != null) {
            return path;
        } else {
            return null;
        }
    }

    public String getPath() {
        return path;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * For the empty root, the leading slash is cut and an absolute result is used as it is. A bare
     * Windows drive such as "C:" becomes "C:/", and anything else stays rooted at "/".
     */
    File toFile(RepositoryPath pseudo) {
        if (path.length() == 0) {
            String rel = pseudo.getPath().substring(1);
            File file = new File(rel);
            if (file.isAbsolute()) {
                return file;
            }
            if (SystemInfo.isWindows() && rel.endsWith(":")) {
                return new File(rel + '/');
            } else {
                return new File(pseudo.getPath());
            }
        } else if (pseudo.equals(RepositoryPath.root)) {
            return new File(path);
        } else {
            return new File(path, pseudo.getPath());
        }
    }
}
