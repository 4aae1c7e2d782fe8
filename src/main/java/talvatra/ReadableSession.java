/*
 * Gives PropertyValueChecker a file's contents and properties for its SVNKit content fetcher.
 */
package talvatra;

import java.io.InputStream;

import org.jetbrains.annotations.Nullable;

/**
 * Read access to a file's contents and its properties, as needed to check SVN-internal property
 * values.
 */
public interface ReadableSession {
    /**
     * PropertyValueChecker reads this stream to its end and closes it; a TalvaTraException thrown
     * here becomes an SVN IO error.
     */
    InputStream getInputStream() throws TalvaTraException;

    /**
     * Whether the file's svn:mime-type marks it as binary.
     */
    boolean isOpen();

    /**
     * The property with the given name, or null when there is none.
     */
    @Nullable
    PropertyChange resolve(String name);
}
