/*
 * Walks the file system below a working-copy directory and reports unversioned items, and files
 * registered as file externals, to the owner's statusReceiver. Directories are pruned by the admin
 * directory name, by rangesWithImmediates and by depth, and a directory that handleUnmanaged
 * reports as handled is not descended into. After each directory and file the owner's cancelCheck
 * is polled, and a true result ends the walk. The raw FileVisitor methods at the end only cast and
 * delegate to the named handlers.
 */
package talvatra;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.FileVisitor;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;

import org.apache.subversion.javahl.SubversionException;
import org.apache.subversion.javahl.types.Info;
import org.apache.subversion.javahl.types.Status;

class StatusWalker implements FileVisitor {
    final StatusScanner4 owner;

    StatusWalker(StatusScanner4 owner) {
        this.owner = owner;
    }

    /**
     * Reports the statuses below the file to the given depth, as FileLocator.scan does; a failed
     * or cancelled walk reaches the caller as SubversionException.
     */
    static void walk(File file, boolean reportAll, Depth3 depth, StatusVisitor visitor, Context context, Policy policy) throws SubversionException {
        FileLocator.scan(file, reportAll, depth, visitor, context, policy);
    }

    public FileVisitResult visitDirectory(Path dir, BasicFileAttributes attrs) {
        if (StatusScanner4.log.isInfoEnabled()) {
            StatusScanner4.log.logInfo("  preVisitDirectory " + dir + ": " + attrs);
        }

        try {
            // The working-copy admin directory is never walked into.
            if (AdminDirectory.adminDirectoryName.equals(dir.getFileName().toString())) {
                return FileVisitResult.SKIP_SUBTREE;
            } else {
                RepositoryPath dirPath = this.owner.toRelativePath(dir.toFile().getPath(), true);
                // Directories outside rangesWithImmediates are pruned together with everything
                // below them.
                if (!this.owner.rangesWithImmediates.contains(dirPath, false)) {
                    return FileVisitResult.SKIP_SUBTREE;
                } else {
                    // Only directories that are themselves in range are reported; one that
                    // handleUnmanaged reports as handled ends the descent there.
                    if (this.owner.wcRanges.isRange(dirPath, false)) {
                        ConflictKind conflictKind = this.owner.classify(dirPath);
                        if (this.owner.handleUnmanaged(new File(this.owner.workingCopyRoot, dirPath.getRelativeString()), dirPath, conflictKind)) {
                            return FileVisitResult.SKIP_SUBTREE;
                        }
                    }

                    // An empty depth means the directory itself counts but its children do not, so
                    // the walk stops at it.
                    if (Depth3.EMPTY.equals(this.owner.rangesWithImmediates.getDepth(dirPath))) {
                        return FileVisitResult.SKIP_SUBTREE;
                    } else {
                        // Polling here lets a cancel stop the walk before any child is visited.
                        return this.owner.cancelCheck.test() ? FileVisitResult.TERMINATE : FileVisitResult.CONTINUE;
                    }
                }
            }
        } catch (SubversionException e) {
            // Visitor methods cannot declare SubversionException, so it leaves wrapped in
            // SubversionFailure.
            throw new SubversionFailure(e);
        }
    }

    public FileVisitResult visitFileNode(Path file, BasicFileAttributes attrs) {
        if (StatusScanner4.log.isInfoEnabled()) {
            StatusScanner4.log.logInfo("  visitFile " + file + ": " + attrs);
        }

        try {
            File fileFile = file.toFile();
            RepositoryPath filePath = this.owner.toRelativePath(fileFile.getPath(), true);

            // Properties are EMPTY when the scan options request them and null otherwise.
            PropertyMap props = this.owner.scanOptions.includeProperties() ? PropertyMap.EMPTY : null;
            if (this.owner.wcRanges.isRange(filePath, true)) {
                // Size comes from the walk's file attributes, and only when the scan options ask
                // for it.
                RevisionSize size = this.owner.scanOptions.includeSize() ? this.owner.createFileStats(attrs) : null;
                ConflictKind conflictKind = this.owner.classify(filePath);
                // A cached external entry marks a file external, which is reported as versioned
                // from its Info; any other file is reported as unversioned.
                ExternalRevisionInfo externalInfo = (ExternalRevisionInfo) this.owner.externalsCache.get(filePath);
                if (externalInfo != null) {
                    try {
                        Info info = this.owner.statusClient.getInfo(fileFile);
                        String url = info.getUrl();
                        String reposRoot = info.getReposRootUrl();
                        // Stripping the repository root from the URL leaves the repository path:
                        // for a root R and a URL R/trunk/f this gives /trunk/f. If either value is
                        // null, no path is set.
                        RepositoryPath infoUrl = url != null && reposRoot != null ? RepositoryPath.fromString(url.substring(reposRoot.length())) : null;
                        // The change date arrives in microseconds and is divided by 1000 to get
                        // milliseconds, so 1,500,000 becomes 1500.
                        RemoteStatus remoteStatus = RemoteStatus.create(this.owner.workingCopyRoot, filePath, ConflictKind.NONE, info.getRev(), this.owner.reposContext, infoUrl, Boolean.TRUE, null, props, null, false, false, false, info.getLock() != null, false, info.getCopyFromUrl() != null, Status.Kind.normal, null, info.getLock(), info.getLastChangedAuthor(), info.getLastChangedRev(), info.getLastChangedDateMicros() / 1000L, info.getChangelistName(), true, size);
                        this.owner.statusReceiver.visitRemote(remoteStatus);
                        // Recorded only after a successful report, so fileExternals lists only
                        // externals whose Info could be read.
                        this.owner.fileExternals.put(filePath, externalInfo);
                    } catch (SubversionException e) {
                        // If Info cannot be read, the file is still reported, as unversioned with
                        // the computed conflict kind.
                        StatusScanner4.log.logDebug(e.getMessage());
                        RemoteStatus unversioned = RemoteStatus.createUnversioned(this.owner.workingCopyRoot, filePath, size, conflictKind, false, props);
                        this.owner.statusReceiver.visitRemote(unversioned);
                    }
                } else {
                    RemoteStatus unversioned = RemoteStatus.createUnversioned(this.owner.workingCopyRoot, filePath, size, conflictKind, false, props);
                    this.owner.statusReceiver.visitRemote(unversioned);
                }
            }

            return this.owner.cancelCheck.test() ? FileVisitResult.TERMINATE : FileVisitResult.CONTINUE;
        } catch (SubversionException e) {
            throw new SubversionFailure(e);
        }
    }

    /**
     * Unreadable entries are logged at warning level and the walk goes on.
     */
    public FileVisitResult onVisitError(Path path, IOException e) {
        if (StatusScanner4.log.isWarningEnabled()) {
            StatusScanner4.log.logWarning("Error during visiting of " + path + ": " + e);
        }

        return FileVisitResult.CONTINUE;
    }

    /**
     * Errors raised after a directory's children are ignored without logging.
     */
    public FileVisitResult onPostVisitError(Path path, IOException e) {
        return FileVisitResult.CONTINUE;
    }

    @Override
    public FileVisitResult postVisitDirectory(Object file, IOException exc) {
        return this.onPostVisitError((Path)file, exc);
    }

    @Override
    public FileVisitResult visitFileFailed(Object file, IOException exc) {
        return this.onVisitError((Path)file, exc);
    }

    @Override
    public FileVisitResult visitFile(Object file, BasicFileAttributes attrs) {
        return this.visitFileNode((Path)file, attrs);
    }

    @Override
    public FileVisitResult preVisitDirectory(Object file, BasicFileAttributes attrs) {
        return this.visitDirectory((Path)file, attrs);
    }
}
