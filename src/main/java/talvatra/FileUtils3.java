/*
 * Static helpers for files, directories, streams, URLs and child-process commands, shared by
 * callers that each pass in the paths or streams they own. Directory work is built on one listing
 * path: names from listNames become File objects, which deleteRecursively, copyDirectory and
 * listFilesToDepth walk recursively. Single-file copies go through copyFile, which picks streams
 * or channels once per JVM from a system property; moveFile falls back to that copy when renaming
 * keeps failing. Path identity checks all funnel through getCanonicalFileSafe, so Windows link
 * resolution is handled in one place. Failures are logged to the "q.io" logger where a method
 * chooses to carry on rather than throw.
 */
package talvatra;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.nio.channels.FileChannel;
import java.nio.file.InvalidPathException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.xml.bind.DatatypeConverter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Holds no instance state; the only shared state is the copy-mode flag read at class
 * initialisation.
 */
public class FileUtils3 {

    /**
     * True only when the system property is "true" in any letter case; read once, so changing the
     * property later has no effect and the default is the channel copy.
     */
    private static final boolean useStreamCopy = Boolean.TRUE.toString().equalsIgnoreCase(System.getProperty("q.io.stream", "false"));

    public static File createTempDir(String name, String tempDirExtension) throws IOException {
        return createTempDir(null, name, tempDirExtension);
    }

    public static File createTempDir(File parentDir, String name, String suffix) throws IOException {
        // The temp file only reserves a unique name; it is deleted and a directory is created at
        // the same path.
        File d = createTempFileName(name, suffix, parentDir);
        d.delete();
        d.mkdirs();
        return d;
    }

    public static File createTempFileName(String name, String suffix, File parentDir) throws IOException {
        StringBuilder name1 = new StringBuilder(name);
        // The do-while always appends at least one dash and keeps going until the prefix has three
        // characters, the minimum File.createTempFile accepts: "a" becomes "a--", "abc" becomes
        // "abc-".
        do {
            name1.append("-");
        } while (name1.length() < 3); //Prefix string too short
        return File.createTempFile(name1.toString(), suffix, parentDir);
    }

    public static File createLockedTempDir(String prefix, String suffix, File parentDir) throws IOException {
        final File dir = createTempDir(parentDir, prefix, suffix);
        final File lockFile = new File(dir, "__________lock_______");
        // The stream is left open on purpose and handed to the shutdown hook together with the
        // directory, so the lock file stays held while the JVM runs.
        final FileOutputStream fout = new FileOutputStream(lockFile);

        ShutdownHooks.register(new LockedTempDirRemover(fout, dir));

        return dir;
    }

    /**
     * Returns false for null or a non-directory; otherwise the result is whether the directory
     * itself could be deleted at the end, which fails if any child was left behind.
     */
    public static boolean deleteRecursively(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return false;
        } else {
            for (File subFile : (List<File>) listChildren(dir)) {
                if (subFile.isDirectory()) {
                    try {
                        // A child directory is descended into only when its canonical parent is
                        // this directory, meaning it is not a link to somewhere else; on Windows
                        // the real-path form from getCanonicalFileSafe must match too.
                        if (Objects.equals(subFile.getCanonicalFile().getParentFile(), dir.getCanonicalFile())
                            && (!SystemInfo.isWindows() || Objects.equals(getCanonicalFileSafe(subFile).getParentFile(), getCanonicalFileSafe(dir)))) {
                            deleteRecursively(subFile);
                        } else {
                            logger().info("Skipping symlink " + subFile + " from recursive deletion.");
                            // For a linked directory only the link entry is removed, so the
                            // target's contents are never deleted.
                            subFile.delete();
                        }
                    } catch (IOException ex) {
                        // A child whose path cannot be resolved is logged and left in place, which
                        // then makes the final delete of this directory return false.
                        logger().error(ex.getMessage(), ex);
                    }
                } else {
                    subFile.delete();
                }
            }
            return dir.delete();
        }
    }

    /**
     * A missing file counts as success; the exception is thrown only when delete fails and the
     * file still exists afterwards.
     */
    public static void forceDelete(File file) throws IOException {
        if (!file.delete()) {
            if (file.exists()) {
                throw new IOException("Could not delete '" + file.getAbsolutePath() + "'.");
            }
        }
    }

    public static void forceMkdir(File dir) throws IOException {
        if (dir.isDirectory()) {
            return;
        }
        if (!dir.mkdirs()) {
            throw new IOException("Could not create directory '" + dir + "'.");
        }
    }

    public static void copyDirectory(File srcDir, File dstDir) throws IOException {
        // FileFilters.ALL is used here as the exclude matcher and is wrapped into a
        // DirectoryNameFilter by the overload below.
        copyDirectory(srcDir, dstDir, FileFilters.ALL);
    }

    public static void copyDirectory(File srcDir, File dstDir, CompiledMatcher excludeMatcher) throws IOException {
        copyDirectory(srcDir, dstDir, false, excludeMatcher);
    }

    public static void copyDirectory(File srcDir, File dstDir, boolean errorTolerant, CompiledMatcher excludeMatcher) throws IOException {
        copyDirectory(srcDir, dstDir, errorTolerant, new DirectoryNameFilter(excludeMatcher));
    }

    /**
     * The filter is applied to files and directories alike; a rejected directory is skipped with
     * its whole subtree. A missing source does nothing, and a source that is a plain file returns
     * without creating the destination.
     */
    public static void copyDirectory(File srcDir, File dstDir, boolean errorTolerant, @NotNull FileFilter accept) throws IOException {
        if (srcDir != null && srcDir.exists()) {
            if (!srcDir.isDirectory()) {
                return;
            }
            // The destination directory is created even when no child ends up accepted.
            forceMkdir(dstDir);
            for (File srcFile : (List<File>) listChildren(srcDir)) {
                if (accept.accept(srcFile)) {
                    File dstFile = new File(dstDir, srcFile.getName());
                    if (srcFile.isDirectory()) {
                        copyDirectory(srcFile, dstFile, errorTolerant, accept);
                    } else {
                        try {
                            copyFile(srcFile, dstFile);
                        } catch (IOException ex) {
                            // In tolerant mode a failed file is logged, its partial copy is
                            // removed and the walk goes on; otherwise the first failure aborts the
                            // remaining copy.
                            if (errorTolerant) {
                                Loggers.getLogger("q.io").error("Could not copy " + srcFile + " to " + dstFile, ex);
                                dstFile.delete();
                            } else {
                                throw ex;
                            }
                        }
                    }
                }
            }
        }
    }

    public static String addTrailingSeparator(String path) {
        // Either the platform separator or a forward slash counts as already present; on Windows
        // "C:\x" becomes "C:\x\".
        if (!path.endsWith(File.separator) && !path.endsWith("/")) {
            return path + File.separatorChar;
        } else {
            return path;
        }
    }

    public static String removeTrailingSeparator(String path) {
        if (path.endsWith(File.separator) || path.endsWith("/")) {
            // Removes as many characters as the platform separator has, which is one, whether the
            // trailing character was that separator or a forward slash.
            return path.substring(0, path.length() - File.separator.length());
        } else {
            return path;
        }
    }

    /**
     * Decodes with the given charset and reads one character at a time; closing the reader also
     * closes the passed stream.
     */
    public static String readToString(InputStream reader, String charset) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(reader, charset));
        try {
            StringBuilder buf = new StringBuilder();
            for (int c = in.read(); c >= 0; c = in.read()) {
                buf.append((char) c);
            }
            return buf.toString();
        } finally {
            closeQuietly(in);
        }
    }

    public static String readToString(InputStream reader) throws IOException {
        // Falls back to UTF-8 only when the file.encoding property is unset.
        String encoding = System.getProperty("file.encoding");
        return readToString(reader, encoding != null ? encoding : "UTF-8");
    }

    public static void copyInputToOutput(InputStreamSource src, OutputStreamSource dst) throws IOException {
        // Both streams are opened here and closed by try-with-resources, even when the copy fails.
        try (InputStream in1 = src.openStream(); OutputStream out = dst.openOutputStream()) {
            copyStream(in1, out);
        }
    }

    /**
     * Leaves both streams open for the caller; the flush in finally runs even when a read or write
     * throws.
     */
    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buf = new byte[64 * 1024];
            // Copies in 64 KiB chunks; the loop stops at end of stream or on a read that returns
            // zero bytes.
            for (int read = in.read(buf); read > 0; read = in.read(buf)) {
                out.write(buf, 0, read);
            }
        } finally {
            out.flush();
        }
    }

    public static void copyFile(File src, File dst) throws IOException {
        if (useStreamCopy) copyFileViaStreams(src, dst);
        else copyFileViaChannels(src, dst);
    }

    public static void copyFileViaStreams(File src, File dst) throws IOException {
        final File dst1;
        // When the destination is a directory, the copy is written into it under the source file's
        // name.
        if (dst.isDirectory()) {
            dst1 = new File(dst, src.getName());
        } else {
            dst1 = dst;
        }

        InputStream in = new FileInputStream(src);
        try {
            OutputStream out = new FileOutputStream(dst1);
            try {
                copyStream(in, out);
            } finally {
                // Close failures are only logged, so a copy that finished is not reported as
                // failed; an exception from copyStream still propagates after both closes run.
                try {
                    out.close();
                } catch (IOException ex) {
                    Loggers.getLogger("q.io").warn("Could not close output stream for " + dst1, ex);
                }
            }
        } finally {
            try {
                in.close();
            } catch (IOException ex) {
                Loggers.getLogger("q.io").warn("Could not close input stream for " + src, ex);
            }
        }
    }

    public static void copyFileViaChannels(@NotNull File src, @NotNull File dst) throws IOException {
        final File dst1;
        // Same destination rule as the stream copy: a directory destination receives a file with
        // the source's name.
        if (dst.isDirectory()) {
            dst1 = new File(dst, src.getName());
        } else {
            dst1 = dst;
        }

        FileInputStream fis = null;
        FileOutputStream fos = null;
        FileChannel srcChannel = null;
        FileChannel destChannel = null;
        try {
            fis = new FileInputStream(src);
            srcChannel = fis.getChannel();
            fos = new FileOutputStream(dst1);
            destChannel = fos.getChannel();
            // The size is taken once at the start; transferTo may move fewer bytes than asked, so
            // each pass continues from the bytes done so far, e.g. for 10 MB with 8 MB moved first
            // the next call asks for the remaining 2 MB at offset 8 MB.
            for (long count = 0, size = srcChannel.size(); count < size;) {
                count += srcChannel.transferTo(count, size - count, destChannel);
            }
        } finally {
            // Channels are closed before their streams; each close is null-checked, so a failure
            // while opening the output still closes the input.
            closeAndLog(srcChannel, "Could not close input channel for %s", src);
            closeAndLog(destChannel, "Could not close output channel for %s", dst1);
            closeAndLog(fis, "Could not close input stream for %s", src);
            closeAndLog(fos, "Could not close output stream for %s", dst1);
        }
    }

    /**
     * The destination is always the given path; unlike copyFile, a directory destination is not
     * resolved to a child.
     */
    public static void copyUrlToFile(URL src, File dst) throws IOException {
        InputStream in = src.openStream();
        try {
            OutputStream out = new FileOutputStream(dst);
            try {
                copyStream(in, out);
            } finally {
                try {
                    out.close();
                } catch (IOException ex) {
                    Loggers.getLogger("q.io").warn("Could not close output stream for " + dst, ex);
                }
            }
        } finally {
            try {
                in.close();
            } catch (IOException ex) {
                Loggers.getLogger("q.io").warn("Could not close input stream for URL " + src, ex);
            }
        }
    }

    public static void copyUrlLinesFiltered(URL src, File dst, String fromCharset, String toCharset, LineSeparator newlineStyle, Converter<String, String> lineFilter) throws IOException {
        InputStream in = src.openStream();
        try {
            // readLine strips line terminators, so the output's line endings come only from
            // newlineStyle.
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, fromCharset));
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(dst), toCharset));
            try {
                boolean first = true;
                for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                    if (lineFilter != null) {
                        line = lineFilter.convert(line);
                        // A filter result of null drops the line entirely, with no separator
                        // written for it; a null filter keeps every line.
                        if (line == null) {
                            continue;
                        }
                    }
                    // Separators go only between written lines, so the output never ends with a
                    // line break: lines "a", "b" become "a", separator, "b".
                    if (!first) {
                        newlineStyle.writeTo(writer);
                    }
                    writer.write(line);
                    first = false;
                }
            } finally {
                try {
                    // Closing the writer also closes the file stream underneath it.
                    writer.close();
                } catch (IOException ex) {
                    Loggers.getLogger("q.io").warn("Could not close output stream for " + dst, ex);
                }
            }
        } finally {
            try {
                in.close();
            } catch (IOException ex) {
                Loggers.getLogger("q.io").warn("Could not close input stream for URL " + src, ex);
            }
        }
    }

    /**
     * Compares byte by byte with no length shortcut, unlike filesHaveSameContent.
     */
    public static boolean contentEqualsFiles(File f1, File f2) throws IOException {
        try (InputStream in1 = new FileInputStream(f1); InputStream in2 = new FileInputStream(f2)) {
            return streamsEqual(in1, in2);
        }
    }

    public static void writeString(File file, String content) throws IOException {
        // FileWriter encodes with the platform default charset.
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(file))) {
            writer.write(content);
        }
    }

    /**
     * Up to 100 rename attempts; from the eleventh attempt on, or on every attempt when the
     * setting is on, a copy followed by deletion of the source is tried before waiting.
     */
    public static void moveFile(File srcFile, File destFile) throws IOException {
        int sleep = 2;
        for (int i = 0; i < 100; i++) {
            if (srcFile.renameTo(destFile)) {
                return;
            }
            // When the copy-and-delete fallback fails it is only logged, and the loop keeps
            // retrying both the rename and the fallback.
            if (i >= 10 || Settings.getBoolean("core.file.alwaysUseRenameFallback", false)) {
                // copy/delete fallback
                logger().info("Rename fallback: copying " + srcFile + " to " + destFile + ".");
                try {
                    copyFile(srcFile, destFile);
                    forceDelete(srcFile);
                    return;
                } catch (IOException ex) {
                    logger().error("Rename fallback failed: " + ex.getMessage());
                }
            }
            logger().error("Renaming of " + srcFile + " to " + destFile + " failed, going to retry.");
            try {
                // The pause doubles after each failure until it reaches 128 ms: 2, 4, 8, 16, 32,
                // 64, 128, then 128 for every later attempt.
                Thread.sleep(sleep);
            } catch (InterruptedException e) {
                // suppress
            }
            if (sleep < 128) {
                sleep *= 2;
            }
        }

        // The message records existence and writability of both paths to show why all attempts
        // failed.
        throw new IOException("Could not rename '" + srcFile + "' to '" + destFile
                + "';" + "src.exists=" + srcFile.exists()
                + ";" + "dst.exists=" + destFile.exists()
                + ";" + "src.canWrite=" + srcFile.canWrite()
                + ";" + "dst.canWrite=" + destFile.canWrite());
    }

    /**
     * When the target is taken, numbered names are tried by appending the index straight to the
     * absolute path: "/a/b.log" then "/a/b.log0", "/a/b.log1" and so on, up to cleanOldBackupsUpTo
     * candidates; a count of zero or less gives false.
     */
    public static boolean moveToAvailableName(File from, File to, int cleanOldBackupsUpTo) {
        if (!to.exists()) {
            return from.renameTo(to);
        } else {
            for (int i = 0; i < cleanOldBackupsUpTo; i++) {
                File toAlt = new File(to.getAbsolutePath() + i);
                if (!toAlt.exists() && from.renameTo(toAlt)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Creates missing parents one level at a time, top down, so the error names the exact level
     * that failed, including a level blocked by a regular file.
     */
    public static void forceMkdirs(@NotNull File directory) throws IOException {
        if (directory.isDirectory()) {
            return;
        }

        if (directory.isFile()) {
            throw new IOException("Could not create directory '" + directory.getAbsolutePath() + "' because there already exists a file with same name.");
        }

        File parentFile = directory.getParentFile();
        if (parentFile != null) {
            forceMkdirs(parentFile);
        }

        if (!directory.mkdir()) {
            throw new IOException("Could not create directory '" + directory.getAbsolutePath() + "'.");
        }
    }

    public static boolean isEmptyDirectory(File dir) {
        // list() returns null for a non-directory or an I/O error, so a regular file or an
        // unreadable path also counts as empty.
        String[] files = dir.list();
        return files == null || files.length == 0;
    }

    public static Collection listNames(File dir) {
        String[] children = dir.list();
        if (children == null) {
            return Collections.emptyList();
        } else {
            Collection res = new ArrayList(children.length);
            for (String childRaw : children) {
                // Each raw name from the file system is passed through NameDecoder.decode before
                // use.
                String child = NameDecoder.decode(childRaw);
                res.add(child);
            }
            return res;
        }
    }

    public static List<File> listFilesOrEmpty(File directory) {
        File[] children = directory.listFiles();
        // The list from Arrays.asList has a fixed size, while the empty fallback is a mutable
        // ArrayList.
        return children != null ? Arrays.asList(children) : new ArrayList();
    }

    public static List listChildren(File file) {
        // Children are rebuilt from the decoded names; a non-directory yields an empty list.
        return listChildrenOf(file, listNames(file));
    }

    @NotNull
    public static List listFilesToDepth(@NotNull File file, int depth) {
        final List result = listFilesRecursive(file, depth, 0);
        return result;
    }

    /**
     * On Windows toRealPath resolves links but needs the file to exist; for a missing file it
     * falls back to getCanonicalFile, while for an existing file the error is rethrown.
     */
    public static File getCanonicalFileSafe(File file) throws IOException {
        if (SystemInfo.isWindows()) {
            try {
                return file.getAbsoluteFile().toPath().toRealPath().toFile();
            } catch (IOException ex) {
                if (file.exists()) {
                    throw ex;
                } else {
                    return file.getAbsoluteFile().getCanonicalFile();
                }
            } catch (InvalidPathException ex) {
                // Wraps the unchecked path error so callers only need to handle IOException.
                throw new IOException(ex);
            }
        }
        return file.getAbsoluteFile().getCanonicalFile();
    }

    /**
     * Logs a resolution failure and returns the input unchanged instead of throwing.
     */
    public static File canonicalOrSelf(File file, final Logger2 log) {
        try {
            return FileUtils3.getCanonicalFileSafe(file);
        } catch (IOException ex) {
            log.error(ex.getMessage(), ex);
            return file;
        }
    }

    public static File normalizeFile(File file, final Logger2 log) {
        try {
            File canonicalFile = FileUtils3.getCanonicalFileSafe(file);
            // The canonical form is returned only when the input already equals it and the path
            // text matches ignoring case; every other case, including a failure, goes to
            // RepositoryPaths.normalizeFile.
            if (file.equals(canonicalFile) && canonicalFile.getPath().equalsIgnoreCase(file.getPath())) {
                return canonicalFile;
            }
        } catch (IOException ex) {
            log.error(ex.getMessage(), ex);
        }
        return RepositoryPaths.normalizeFile(file);
    }

    public static boolean isSameFile(@NotNull File f1, @NotNull File f2) {
        // Both paths must already be absolute; any failure to resolve either one makes the result
        // false.
        Log2.assertTrue(f1.isAbsolute());
        Log2.assertTrue(f2.isAbsolute());
        try {
            return FileUtils3.getCanonicalFileSafe(f1).equals(FileUtils3.getCanonicalFileSafe(f2));
        } catch (IOException ex) {
            return false;
        }
    }

    /**
     * For each file, the sibling called name in the file's parent is resolved and compared with
     * the file's own resolved form. Each element must be a File with a parent directory. Example:
     * files /d/a and /d/b with name "b" resolve target /d/b, skip /d/a and return true at /d/b.
     */
    public static boolean containsTargetNamed(List files, String name) {
        File targetParent = null;
        File targetCanonical = null;
        for (Object file1 : files) {
            File file = (File) file1;

            final File parentFile = file.getParentFile();
            // The resolved target is reused while consecutive files share a parent, so a list
            // grouped by directory resolves each target once.
            if (!parentFile.equals(targetParent)) {
                final File targetFile = new File(parentFile, name);
                try {
                    targetCanonical = getCanonicalFileSafe(targetFile);
                    targetParent = parentFile;
                } catch (IOException ex) {
                    // When the target cannot be resolved the file is skipped and the cache is not
                    // updated, so the next file with the same parent tries again.
                    continue;
                }
            }
            try {
                if (getCanonicalFileSafe(file).equals(targetCanonical)) {
                    return true;
                }
            } catch (IOException ex) {
                // Skip
            }
        }
        return false;
    }

    public static byte[] computeSha1(InputStreamSource src) throws IOException, NoSuchAlgorithmException {
        // "SHA" is the standard Java algorithm name for SHA-1.
        return computeDigest(src, "SHA");
    }

    public static byte[] computeDigest(InputStreamSource src, String algoName) throws IOException, NoSuchAlgorithmException {
        MessageDigest dg = MessageDigest.getInstance(algoName);
        try (InputStream in = src.openStream()) {
            boolean hadData = false;
            byte[] buf = new byte[64 * 1024];
            for (int read = in.read(buf); read > 0; read = in.read(buf)) {
                dg.update(buf, 0, read);
                if (read > 0) hadData = true;
            }
            // An empty stream yields a zero-length array rather than the digest of empty input, so
            // callers can tell "no data" apart.
            return hadData ? dg.digest() : new byte[0];
        }
    }

    public static boolean streamsEqual(InputStream in1, InputStream in2) throws IOException {
        return streamsEqual2(in1, in2);
    }

    public static boolean filesHaveSameContent(File file1, File file2) throws IOException {
        // Both paths must be existing regular files.
        Log2.assertTrue(file1.exists() && file2.exists() && file1.isFile() && file2.isFile());

        // refersToSameFile
        if (refersToSameFile(file1, file2)) {
            return true;
        }

        // Files of different length cannot match, so only same-length files are read and compared
        // byte by byte.
        if (file1.length() != file2.length()) {
            return false;
        }

        InputStream in1 = null;
        InputStream in2 = null;
        try {
            in1 = new FileInputStream(file1);
            in2 = new FileInputStream(file2);
            return streamsEqual2(in1, in2);
        } finally {
            closeQuietly(in1);
            closeQuietly(in2);
        }
    }

    /**
     * Accepts null; an IOException on close is swallowed, while unchecked exceptions still
     * propagate.
     */
    public static void closeQuietly(@Nullable Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            // suppress
        }
    }

    public static void writeBom(String charset, OutputStream out) throws IOException {
        // Charset names are matched exactly and case-sensitively; any other name, including
        // "utf-8", writes no byte order mark.
        if (Objects.equals(charset, "UTF-16LE")) {
            out.write(0xFF);
            out.write(0xFE);
        } else if (Objects.equals(charset, "UTF-16BE")) {
            out.write(0xFE);
            out.write(0xFF);
        } else if (Objects.equals(charset, "UTF-8")) {
            out.write(0xEF);
            out.write(0xBB);
            out.write(0xBF);
        }
    }

    public static boolean isAbsolutePath(@NotNull File f) {
        if (f.isAbsolute()) return true;

        final String path = f.getPath();

        if (SystemInfo.isWindows()) {
            // C:
            if (path.length() == 2 && Ranges.isInRangeLong('A', Character.toUpperCase(path.charAt(0)), 'Z') && path.charAt(1) == ':') {
                return true;
            }
        }

        return false;
    }

    /**
     * Walks up the parents until one is an existing directory: for /a/b/c.txt with only /a/b
     * existing, the result is /a/b; null when no level exists.
     */
    public static File nearestDirectory(@Nullable File file) {
        while (file != null) {
            if (file.isDirectory()) {
                return file;
            }
            file = file.getParentFile();
        }
        return null;
    }

    @Nullable
    public static File commonAncestor(@Nullable File f1, @Nullable File f2) {
        // Each step moves the longer path up one level until both are equal and a directory.
        // Example /x/y/z and /x/w: /x/y/z becomes /x/y, then at equal length /x/w becomes /x, then
        // /x/y becomes /x, which is returned if it is a directory.
        while (f1 != null && f2 != null) {
            if (f1.equals(f2) && f1.isDirectory()) {
                return f1;
            }
            if (f1.getPath().length() > f2.getPath().length()) {
                f1 = f1.getParentFile();
            } else {
                f2 = f2.getParentFile();
            }
        }
        return null;
    }

    public static String logCommand(ProcessBuilder builder, Logger2 log) {
        return FileUtils3.logCommand(builder, log, null);
    }

    /**
     * Only arguments containing a space are wrapped in double quotes, with no escaping; the
     * returned string holds just the command, without prefix or working directory.
     */
    public static String logCommand(ProcessBuilder builder, Logger2 log, String prefix) {
        StringBuilder cmd = new StringBuilder();
        for (String p : builder.command()) {
            if (cmd.length() > 0) cmd.append(' ');

            boolean hasSpaces = StringUtils.contains(p, ' ');
            if (hasSpaces) cmd.append('"');
            cmd.append(p);
            if (hasSpaces) cmd.append('"');
        }
        String cmdString = cmd.toString();

        log.info("Executing " + (prefix != null ? (prefix + " ") : "") + "[" + builder.directory() + "] " + cmdString);
        // The environment is dumped only at debug level, sorted by name so the output is stable.
        if (log.isDebugEnabled()) {
            log.debug(" with the following environment variables:");
            Map<String, String> env = builder.environment();
            List<String> keys = new ArrayList<>(env.keySet());
            Collections.sort(keys);
            for (String key : keys) {
                log.debug(" " + key + "=" + env.get(key));
            }
        }

        return cmdString;
    }

    public static void prependToPath(String elementPath, ProcessBuilder builder) {
        Map<String, String> env = builder.environment();
        AuthnResult entry = buildPathEntry(elementPath, env);
        // Changes the builder's own environment map in place.
        env.put(entry.getKey(), entry.getSecond());
    }

    /**
     * Returns the key and value to store for PATH: the element alone when PATH is absent, the old
     * value unchanged when the element is already an exact entry, otherwise the element prepended,
     * e.g. "/opt/x" with "/usr/bin:/bin" gives "/opt/x:/usr/bin:/bin".
     */
    public static AuthnResult buildPathEntry(String elementPath, Map<String, String> env) {
        String key = "PATH";
        Map.Entry<String, String> entry = FileUtils3.findEnvEntry(key, env);
        if (entry == null) {
            return new AuthnResult(key, elementPath);
        }
        // The existing key's spelling is kept, so on Windows a "Path" entry is overwritten instead
        // of a second "PATH" being added.
        key = entry.getKey();
        String value = entry.getValue();
        for (String elt : StringUtils.split(value, File.pathSeparator)) {
            if (elementPath.equals(elt)) {
                return new AuthnResult(key, value);
            }
        }
        return new AuthnResult(key, elementPath + File.pathSeparator + value);
    }

    @NotNull
    public static InputStream getConnectionStream(@NotNull URLConnection conn) throws IOException {
        final InputStream in;
        try {
            in = conn.getInputStream();
        } catch (NullPointerException ex) {
            // Turns a NullPointerException from getInputStream into an IOException, so callers
            // handle one checked failure type.
            throw new IOException(ex);
        }
        return in;
    }

    /**
     * Three encoders are tried in order, each falling through on any exception: java.util.Base64,
     * then sun.misc.BASE64Encoder, then DatatypeConverter. The first two are reached only by
     * reflection, so this class still loads where they are absent.
     */
    public static String base64Encode(@NotNull byte[] raw) {

        final ClassLoader classLoader = FileUtils3.class.getClassLoader();
        try {
            Class<?> Base64 = classLoader.loadClass("java.util.Base64");
            Object encoder = Base64.getMethod("getEncoder").invoke(null);
            Class<?> Encoder = encoder.getClass();
            return (String) Encoder.getMethod("encodeToString", byte[].class).invoke(encoder, raw);
        } catch (Exception ex) {
            // suppress
        }
        try {
            Class<?> BASE64Encoder = classLoader.loadClass("sun.misc.BASE64Encoder");
            return (String) BASE64Encoder.getMethod("encode", byte[].class).invoke(BASE64Encoder.getConstructor().newInstance(), raw);
        } catch (Exception ex) {
            // suppress
        }

        return DatatypeConverter.printBase64Binary(raw);
    }

    private static List listFilesRecursive(File file, int depth, int level) {
        // Stops past 256 nested levels so deep or cyclic trees fail with a clear message instead
        // of overflowing the stack.
        if (level > 256) {
            throw new RuntimeException("Directory structure at '" + file + "' is too deep.");
        }
        Log2.assertTrue(depth > 0);

        // depth counts the levels still to list; after this step, children are always added but
        // only recursed into while depth stays positive. With depth 2 the top lists children, and
        // each subdirectory lists its own children and stops.
        depth -= 1;

        Collection names = listNames(file);
        final List result = new ArrayList(names.size());
        for (Object name : names) {
            final File child = new File(file.getPath(), (String) name);
            result.add(child);

            if (child.isDirectory() && depth > 0) {
                // Descendants are appended right after their directory, giving a pre-order
                // listing.
                result.addAll(listFilesRecursive(child, depth, level + 1));
            }
        }
        return result;
    }

    /**
     * Reads both streams byte by byte until both end; if one ends first, -1 is compared against a
     * data byte and the result is false. The buffered wrappers are not closed, so the caller still
     * owns the underlying streams.
     */
    private static boolean streamsEqual2(InputStream in1, InputStream in2) throws IOException {
        InputStream b1 = new BufferedInputStream(in1);
        InputStream b2 = new BufferedInputStream(in2);

        int ch;
        do {
            ch = b1.read();
            if (ch != b2.read()) {
                return false;
            }
        } while (ch != -1);
        return true;
    }

    private static boolean refersToSameFile(File f1, File f2) throws IOException {
        // Cheap identity and absolute-path checks run first; canonical paths are resolved only
        // when they fail, and that step can throw.
        return f1 == f2 || f1.getAbsolutePath().equals(f2.getAbsolutePath()) || f1.getCanonicalPath().equals(f2.getCanonicalPath());
    }

    private static void closeAndLog(Closeable res, String message, Object... args) {
        try {
            if (res != null) {
                res.close();
            }
        } catch (IOException e) {
            // The message is formatted only when closing fails.
            String msg = String.format(message, args);
            Loggers.getLogger("q.io").warn(msg, e);
        }
    }

    private static List listChildrenOf(File file, Collection names) {
        final List children = new ArrayList(names.size());
        for (Object name : names) {
            children.add( new File(file.getPath(), (String) name));
        }
        return children;
    }

    private static Logger2 logger() {
        return Loggers.getLogger("q.io");
    }

    @Nullable
    private static Map.Entry<String, String> findEnvEntry(String key, Map<String, String> env) {
        // On Windows entry keys are upper-cased before comparing, so the key passed in must be
        // upper case to match there; elsewhere the match is exact.
        for (Map.Entry<String, String> entry : env.entrySet()) {
            String entryKey = entry.getKey();
            if (SystemInfo.isWindows()) {
                entryKey = entryKey.toUpperCase();
            }
            if (key.equals(entryKey)) {
                return entry;
            }
        }
        return null;
    }

}
