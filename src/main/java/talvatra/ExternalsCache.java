/*
 * Keeps a de-duplicated list of repository root URLs in a text file, one per line, loaded lazily
 * on first use and rewritten after every change. Lookups scan the roots in file order for the
 * first one that covers a given URL. From that root they derive either a relative path or a
 * rebuilt root URL. All public methods are synchronized, so one thread at a time per instance
 * accesses the shared list and file.
 */
package talvatra;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import lombok.SneakyThrows;

import org.apache.subversion.javahl.SubversionException;

final class ExternalsCache {
    private final File file;
    /**
     * Null until load runs. load also resets it to null on a parse error, so the next call rereads
     * the file.
     */
    private List entries;

    public ExternalsCache(File file) {
        this.file = file;
    }

    public synchronized File getFile() {
        return this.file;
    }

    public synchronized List getEntries() {
        this.load();
        return Collections.unmodifiableList(this.entries);
    }

    public synchronized void add(RepoUrl repoUrl) throws IOException {
        this.load();
        // A URL already present leaves the file untouched.
        if (this.entries.contains(repoUrl)) {
            return;
        }

        this.entries.add(repoUrl);
        this.save();
    }

    public synchronized void clear() throws IOException {
        this.load();
        this.entries.clear();
        this.save();
    }

    public synchronized String getRelativePath(RepoUrl repoUrl) {
        this.load();
        // The first covering root wins, so entry order decides the result when roots nest.
        Iterator iterator = this.entries.iterator();

        RepoUrl root;
        do {
            if (!iterator.hasNext()) {
                return null;
            }

            root = (RepoUrl) iterator.next();
        } while (!root.covers(repoUrl));

        return PathUtil.relativePath(root.getPathInfo().toPathString(), repoUrl.getPathInfo().toPathString());
    }

    public synchronized String resolveRelativePath(RepoUrl repoUrl, CacheControlFile file) throws IOException {
        final String relativePath = this.getRelativePath(repoUrl);

        // Returns null when no root covers the URL. Otherwise the relative path is joined under
        // the control file's cache path.
        return relativePath != null ? PathUtil.join(file.getCachePath(), relativePath) : null;
    }

    @SneakyThrows
    public synchronized RepoUrl findCacheRoot(RepoUrl repoUrl, CacheControlFile file) throws IOException {
        this.load();
        Iterator iterator = this.entries.iterator();

        RepoUrl root;
        String rootPath;
        do {
            if (!iterator.hasNext()) {
                // The message names the first stored root, or "?" when the list is empty.
                throw CacheErrors.createCacheError("\'" + repoUrl + "\' is not beyond cache root " + file.getCachePath() + " of " + (this.entries.size() >= 1 ? this.entries.get(0) : "?") + ". Cache is " + file.getDirectory());
            }

            root = (RepoUrl) iterator.next();
        } while (!root.covers(repoUrl));

        String cachePath = file.getCachePath();
        rootPath = root.getPathInfo().toPathString();

        // walk up the root path once for every level of the cache path
        for (; cachePath.length() > 0 && !cachePath.equals("/"); rootPath = PathUtil.parent(rootPath)) {
            cachePath = PathUtil.parent(cachePath);
        }

        // Keeps the port of the requested URL but takes everything else from the matching
        // root.
        return RepoUrl.createWithPort(
                root.getScheme(), root.getUserInfo(), root.getHost(),
                repoUrl.hasPort() ? repoUrl.getPort() : null, rootPath
        );
    }

    @SneakyThrows
    private void load() {
        // Only the first call reads the file. Later calls reuse the list until a parse failure
        // clears it.
        if (this.entries == null) {
            this.entries = new ArrayList();
            if (this.file.exists()) {
                boolean dirty = false;

                final BufferedReader reader = new BufferedReader(new FileReader(this.file));
                try {
                        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                            // Blank lines are skipped.
                            final String trimmed = StringUtils.trimToNull(line);
                            if (trimmed != null) {
                                final RepoUrl repoUrl;
                                try {
                                    repoUrl = RepoUrl.parse(trimmed);
                                } catch (SubversionException e) {
                                    // Discarding the half-filled list makes the next call start
                                    // over instead of working with partial data.
                                    this.entries = null;
                                    throw new IOException(e.getMessage());
                                }

                                if (!this.entries.contains(repoUrl)) {
                                    this.entries.add(repoUrl);
                                } else {
                                    // A duplicate line is left out and marks the file for
                                    // rewriting, so the stored file ends up holding unique
                                    // entries.
                                    dirty = true;
                                }
                            }
                        }
                } finally {
                    reader.close();
                }

                if (dirty) {
                    // Saving happens after the reader is closed, since it rewrites the same file.
                    this.save();
                }
            }
        }
    }

    private void save() throws IOException {
        // Overwrites the whole file. Each entry is written in its string form, which load must be
        // able to parse back.
        final PrintWriter writer = new PrintWriter(new FileWriter(this.file));

        try {
            Iterator iterator = this.entries.iterator();

            while (iterator.hasNext()) {
                RepoUrl repoUrl = (RepoUrl) iterator.next();
                writer.println(repoUrl);
            }
        } finally {
            writer.close();
        }
    }
}
