/*
 * Handles files whose names differ only in letter case. restorePristine renames a file on disk to
 * the spelling of its versioned entry, going through a temporary name in the same folder. An
 * instance collects missing and unversioned statuses in a map ordered by EntryComparator. When a
 * missing and an unversioned path land on the same key, the missing one goes into the conflicts
 * set and the unversioned one into the missing set. Recording happens only while the platform flag
 * is on.
 */
package talvatra;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.subversion.javahl.types.Status;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import lombok.SneakyThrows;

public final class CaseSensitiveRenamer {
    /**
     * True only on Windows and macOS; the name does not match what the flag means.
     */
    private static final boolean caseSensitive =
        SystemInfo.isWindows() || SystemInfo.isMac();

    /**
     * Returns whether the current platform is Windows or macOS.
     */
    public static boolean isCaseSensitive() {
        return caseSensitive;
    }

    /**
     * Renames the physical file of the specified local path, via a temporary file,
     * to the name of its pristine copy.
     *
     * @return the pristine copy
     */
    @SneakyThrows
    public static File restorePristine(LocalRoot localPath,
                                       Context context) {
        File file = localPath.getFile();

        // Finds the entry actually on disk, whatever its case, and throws when none or several
        // match.
        File workingCopyFile = findWorkingCopyFile(file);

        // Takes the versioned name from a status walk of the parent folder and throws when none or
        // several versioned entries match.
        File pristineFile = findPristineFile(file, context);

        // An IOException from creating the temporary file becomes a TalvaTraException; a failed
        // rename throws directly.
        try {
            // Renaming through a temp name in the same directory lets a name that differs only in
            // letter case be renamed on file systems that treat such names as the same.
            File tempFile = File.createTempFile(workingCopyFile.getName() + "--", ".talvatra", file.getParentFile());
            // Only the unique name is needed, so the created file is deleted first and renameTo
            // gets a free target.
            if (!tempFile.delete()) {
                throw new TalvaTraException("Could not delete temporary file '" + tempFile + "'.");
            }

            // Example: with Readme.txt on disk and README.txt versioned, Readme.txt becomes
            // Readme.txt--(random part).talvatra, and then README.txt.
            if (!workingCopyFile.renameTo(tempFile)) {
                throw new TalvaTraException("Could not rename '" + workingCopyFile + "' to '" + tempFile + "'.");
            }

            if (!tempFile.renameTo(pristineFile)) {
                throw new TalvaTraException("Could not rename '" + tempFile + "' to '" + pristineFile + "'.");
            }
        } catch (IOException e) {
            throw new TalvaTraException(e);
        }

        return pristineFile;
    }

    /**
     * Map from local path to EntryPair
     */
    private final TreeMap pathMap =
        new TreeMap(new EntryComparator(this));

    /**
     * Both sets are created together on the first pair and are null before it, so the getters then
     * return the empty set.
     */
    private Set conflicts;

    private Set missing;

    /**
     * Read-only views of the live set, so later records show through.
     */
    public Set getConflicts() {
        return this.conflicts != null
            ? Collections.unmodifiableSet(this.conflicts) : Collections.EMPTY_SET;
    }

    public Set getMissing() {
        return this.missing != null
            ? Collections.unmodifiableSet(this.missing) : Collections.EMPTY_SET;
    }

    /**
     * Returns the recorded path for a single record and the missing path for a pair, or null when
     * nothing is stored under the comparator's key.
     */
    @Nullable
    public LocalRoot getFirst(LocalRoot path) {
        EntryPair entry = (EntryPair) this.pathMap.get(path);
        return entry != null ? entry.first : null;
    }

    /**
     * The unversioned partner of a pair; null for a single record or an unknown path.
     */
    @Nullable
    public LocalRoot getSecond(LocalRoot path) {
        EntryPair entry = (EntryPair) this.pathMap.get(path);
        return entry != null ? entry.second : null;
    }

    public void record(@NotNull LocalRoot path, @NotNull RemoteStatus entry) {
        // Only missing and unversioned states are recorded; every other state is ignored.
        NodeStatus2 state = NodeStatus2.fromItemStatus(entry);
        if (state == NodeStatus2.MISSING) {
            this.recordMissing(path, true);
        } else if (state == NodeStatus2.UNVERSIONED) {
            this.recordMissing(path, false);
        }
    }

    public void record(@NotNull LocalRoot path, @NotNull Status entry) {
        // Only the text status is read: missing and unversioned are recorded, and other kinds are
        // ignored.
        Status.Kind status = entry.getTextStatus();
        if (status == Status.Kind.missing) {
            this.recordMissing(path, true);
        } else if (status == Status.Kind.unversioned) {
            this.recordMissing(path, false);
        }
    }

    /**
     * recordStatus, addStatus and track are other names for record.
     */
    public void recordStatus(@NotNull LocalRoot path, @NotNull RemoteStatus entry) {
        record(path, entry);
    }

    public void recordStatus(@NotNull LocalRoot path, @NotNull Status entry) {
        record(path, entry);
    }

    public void addStatus(@NotNull LocalRoot path, @NotNull RemoteStatus entry) {
        record(path, entry);
    }

    public void track(@NotNull LocalRoot path, @NotNull RemoteStatus entry) {
        record(path, entry);
    }

    /**
     * Records a missing or an unversioned path. If a missing and an unversioned path
     * are recorded for the same key of the map, the missing one is added to
     * <code>getConflicts</code> and the unversioned one to <code>getMissing</code>.
     */
    private void recordMissing(@NotNull LocalRoot path, boolean missing) {
        // Roots are not allowed here, and the assertion fails on one.
        Log2.assertTrue(!path.isRoot());

        // On platforms the flag does not cover nothing is stored, so the sets stay empty and
        // getFirst and getSecond return null.
        if (!caseSensitive) {
            return;
        }

        EntryPair heldPair = (EntryPair) this.pathMap.get(path);
        // A missing and an unversioned path falling on the same map key mark a case-only rename.
        if (heldPair != null && heldPair.swapped != missing) {
            LocalRoot first;
            LocalRoot second;
            // Example: Foo.txt recorded as missing, then foo.txt as unversioned on the same key,
            // gives first Foo.txt and second foo.txt, so conflicts holds Foo.txt and missing holds
            // foo.txt.
            if (heldPair.swapped) {
                first = heldPair.first;
                second = path;
            } else {
                first = path;
                second = heldPair.first;
            }

            if (this.conflicts == null) {
                this.conflicts = new HashSet();
                this.missing = new HashSet();
            }

            // A path may not be both a conflict and a missing entry; such a clash throws.
            if (this.missing.contains(first)) {
                throw new BugException(describe(first) + "\n" + describe(second) + "\n");
            }

            this.conflicts.add(first);

            if (this.conflicts.contains(second)) {
                throw new BugException(describe(first) + "\n" + describe(second) + "\n");
            }

            this.missing.add(second);

            // The stored pair is marked swapped, so a later record with the same status is not
            // treated as a new pair.
            this.pathMap.put(path, new EntryPair(first, second, true));

            return;
        }

        // Only the first record for a key is kept; further records with the same status are
        // ignored.
        if (heldPair == null) {
            this.pathMap.put(path, new EntryPair(path, null, missing));
        }
    }

    private static String describe(LocalRoot path) {
        // Builds the path followed by its LogFormat description in parentheses, for the clash
        // message.
        return path.toString() + " (" + LogFormat.describe(path.toString(), false) + ")";
    }

    /**
     * 주어진 파일에 해당하는 작업복사 파일을 찾는다.
     */
    @SneakyThrows
    private static File findWorkingCopyFile(File file) {
        // Works on the real directory listing, so the returned File carries the case stored on
        // disk.
        File parentDirectory = file.getParentFile();

        Log2.assertTrue(FileSystemUtils.isWritableDirectory(parentDirectory, true));

        List children = FileUtils3.listChildren(parentDirectory);

        File workingCopyFile = null;

        Iterator iter = children.iterator();
        while (iter.hasNext()) {
            File child = (File) iter.next();

            // Compares canonical identity, so a name that differs only in letter case still
            // matches.
            if (!FileUtils3.isSameFile(child, file)) {
                continue;
            }

            // A second match means two listed entries are the same file, so this throws rather
            // than choose one.
            if (workingCopyFile != null) {
                throw new TalvaTraException("There are multiple working copy files with the same canonical name - this should not be possible and indicates a severe problem!");
            }

            workingCopyFile = child;
        }

        if (workingCopyFile == null) {
            throw new TalvaTraException("File '" + file + "' does not physically exist.");
        }

        return workingCopyFile;
    }

    /**
     * 지정된 파일의 파일시스템 경로에 대해 정확하게 저장된 파일을 찾는다.
     *
     * @param file    the file to get the pristine copy for
     * @param context the context to query the status with
     * @return the file denoting the pristine copy
     */
    @SneakyThrows
    private static File findPristineFile(File file, Context context) {
        File parentDirectory = file.getParentFile();

        // A resolver rooted at the working copy that holds the file, used to turn the parent
        // folder into a status target.
        WorkingCopyPathResolver childBuilder = WorkingCopyPathResolver.create(FileLocator.findRoot(file, context), "");

        Map statuses = new HashMap();
        CancelToken progress = CancelToken.NONE;
        // Externals are left out, so only immediate children of this working copy are considered.
        boolean includeExternal = false;

        // Fills statuses with the parent and its immediate children, keyed by local root; the NONE
        // token means the walk cannot be cancelled.
        StatusUtils.collectStatusInto(childBuilder.createTarget(parentDirectory, NodeType.DIR).getLocation(),
            Depth3.IMMEDIATES, includeExternal,
            context, progress,
            statuses, null);

        File pristineFile = null;

        Iterator iter = statuses.keySet().iterator();
        while (iter.hasNext()) {
            LocalRoot status = (LocalRoot) iter.next();

            RemoteStatus entry = (RemoteStatus) statuses.get(status);
            // Unversioned files are skipped, since the pristine name must be a versioned entry.
            if (entry.isUnversioned()) {
                // Skip unversioned entries
                continue;
            }

            File child = status.getFile();
            // Uses the same-file test as the disk lookup, so the entry's spelling may differ from
            // the given file.
            if (!FileUtils3.isSameFile(child, file)) {
                continue;
            }

            // Two versioned entries matching the same file make the name ambiguous, so this
            // throws.
            if (pristineFile != null) {
                throw new TalvaTraException("There are multiple pristine files with the same canonical name -- this should not be possible and indicates a severe problem!");
            }

            pristineFile = child;
        }

        if (pristineFile == null) {
            throw new TalvaTraException("Could not determine pristine copy for '" + file + "'");
        }

        return pristineFile;
    }
}
