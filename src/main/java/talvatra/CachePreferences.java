/*
 * Loads the cache root names from a text file when the object is built, lets callers replace the
 * set, and writes it back with save. It also acts as a path filter that admits any path below a
 * root. Every access to the set goes through synchronized methods.
 */
package talvatra;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The folders the status cache covers, kept as comparable names in a file with one root per
 * line. With no roots set every path is accepted.
 */
public final class CachePreferences implements SvnPathFilter {

    private final File file;
    private Set roots = new HashSet();

    public CachePreferences(File file) throws IOException {
        this.file = file;
        // A missing file leaves the set empty, and accept treats an empty set as admitting every
        // path.
        if (file.isFile()) {
            List lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
            for (Iterator iterator = lines.iterator(); iterator.hasNext();) {
                // Lines are trimmed and blank ones dropped, so indentation or a trailing empty
                // line does not add a root.
                String line = ((String) iterator.next()).trim();
                if (line.length() > 0) {
                    roots.add(line);
                }
            }
        }
    }

    public synchronized Collection getCacheRoots() {
        // Returns a snapshot, so a later setCacheRoots call does not change a collection already
        // handed out.
        return Collections.unmodifiableSet(new HashSet(roots));
    }

    public synchronized void setCacheRoots(Set roots) {
        // The new set is held in memory only until save is called.
        this.roots = new HashSet(roots);
    }

    public synchronized void save() throws IOException {
        List lines = new ArrayList(roots);
        // Sorted so that the file's line order does not depend on hash order.
        Collections.sort(lines);
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Can't create " + dir);
        }
        Files.write(file.toPath(), lines, StandardCharsets.UTF_8);
    }

    @Override
    public synchronized boolean accept(SvnPath path) {
        if (roots.isEmpty()) {
            return true;
        }
        for (Iterator iterator = roots.iterator(); iterator.hasNext();) {
            // Roots are parsed again on every call.
            SvnPath root = SvnPath.fromString((String) iterator.next());
            if (root.isAncestorOf(path, false)) {
                return true;
            }
        }
        return false;
    }
}
