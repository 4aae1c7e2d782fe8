/*
 * Collects the svn:needs-lock value that each added file should receive, keyed by PropertyKey, so
 * that files needing the same value share one set. Callers pass properties in through add. The
 * mode read from the configuration at construction decides whether a file qualifies, and
 * getPendingProperties returns the live map for writing.
 */
package talvatra;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Works out which added files get svn:needs-lock, following the needs-lock mode of the client
 * configuration: no file, binary files only (those whose MIME type is not a text type), or every
 * file. The files are gathered per property value until they are written.
 */
final class PropertyRestorer {
    static final String MIME_TYPE = "svn:mime-type";
    private static final String NEEDS_LOCK = "svn:needs-lock";
    private static final String NEEDS_LOCK_VALUE = "*";

    private final FileDiffMode mode;
    /**
     * Insertion-ordered map from PropertyKey to a LinkedHashSet of File. Keys and files come out
     * in the order they were first added, and a file added twice is kept once.
     */
    private final Map pendingProperties = new LinkedHashMap();

    PropertyRestorer(@Nullable SvnClientConfig config) {
        this.mode = config != null ? config.getListener() : null;
    }

    public boolean isEnabled() {
        return mode != null && mode != FileDiffMode.NO_FILE;
    }

    public String getPropertyName() {
        return NEEDS_LOCK;
    }

    /**
     * Takes one known property of an added file; a null lockValue gives the usual "*".
     */
    public void add(@NotNull File file, String name, @Nullable PropertyValue value, @Nullable String lockValue) {
        if (!isEnabled()) {
            return;
        }
        // In binary mode only an svn:mime-type property with a non-text type qualifies. In any
        // other enabled mode every call adds the file, whatever the property.
        if (mode == FileDiffMode.BINARY_FILE && !isBinaryType(name, value)) {
            return;
        }

        PropertyKey key = new PropertyKey(NEEDS_LOCK, lockValue != null ? lockValue : NEEDS_LOCK_VALUE);
        Set files = (Set) pendingProperties.get(key);
        if (files == null) {
            files = new LinkedHashSet();
            pendingProperties.put(key, files);
        }
        files.add(file);
    }

    /**
     * Maps each PropertyKey to the set of files that get it.
     */
    @NotNull
    public Map getPendingProperties() {
        return pendingProperties;
    }

    private static boolean isBinaryType(String name, @Nullable PropertyValue value) {
        if (!MIME_TYPE.equals(name) || value == null) {
            return false;
        }
        String type = value.isBinary() ? PropertyEntry2.fromBytes(value.getBytes()) : value.getString();
        // The prefix test is case-sensitive. "application/pdf" counts as binary, while
        // "text/plain" and a missing type do not.
        return type != null && !type.startsWith("text/");
    }
}
