/*
 * Handles each status the scan reports for a working-copy path. It records the status and notes
 * move sources. It then either routes the path to the owner's unmanaged or skipped handling or, if
 * the path falls within the requested ranges, passes it with any cached properties to
 * reportStatus. The statuses list is shared with the owner and grows with every callback, whether
 * the status is filtered or not.
 */
package talvatra;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import org.apache.subversion.javahl.SubversionException;
import org.apache.subversion.javahl.callback.StatusCallback;
import org.apache.subversion.javahl.types.NodeKind;
import org.apache.subversion.javahl.types.Status;

class StatusCollector implements StatusCallback {
    /**
     * Every status is appended before filtering, so the failure dump shows the full sequence seen
     * so far.
     */
    final List statuses;
    final PathScope target;
    final StatusScanner4 owner;

    StatusCollector(StatusScanner4 owner, List statuses, PathScope target) {
        this.owner = owner;
        this.statuses = statuses;
        this.target = target;
    }

    public void doStatus(String localPath, Status statusInfo) {
        if (StatusScanner4.log.isInfoEnabled()) {
            StatusScanner4.log.logInfo("  " + localPath + " " + statusInfo);
        }

        this.statuses.add(statusInfo);
        RepositoryPath repositoryPath = this.owner.toRelativePath(localPath, false);

        try {
            NodeKind nodeKind = this.owner.resolveNodeKind(localPath, statusInfo);
            Status.Kind textStatus = statusInfo.getTextStatus();
            boolean isFileType = nodeKind == NodeKind.file || nodeKind == NodeKind.symlink;
            RepositoryPath movedFromPath = this.owner.relativePathOf(statusInfo);
            // Move sources are stored before the move check, so a path that returns early still
            // has its entry in parentUrls.
            if (movedFromPath != null) {
                this.owner.parentUrls.put(repositoryPath, movedFromPath);
            }

            if (this.owner.isMoveRelated(statusInfo, repositoryPath, nodeKind, textStatus)) {
                return;
            }

            // Unmanaged or external directories are not reported here: ignored ones go to
            // handleUnmanaged with no conflict, and the rest are added to skippedPaths.
            if (nodeKind == NodeKind.dir && (textStatus == Status.Kind.external || !statusInfo.isManaged())) {
                if (statusInfo.getNodeStatus() == Status.Kind.ignored) {
                    this.owner.handleUnmanaged(new File(localPath), repositoryPath, ConflictKind.NONE);
                    return;
                }

                this.owner.skippedPaths.add(repositoryPath);
                return;
            }

            // Paths outside rangesWithParents for their kind are dropped; a directory other than
            // the target root is also dropped when the one-argument contains matches it.
            if (!this.owner.rangesWithParents.contains(repositoryPath, isFileType) || !isFileType && !repositoryPath.equals(this.target.getRoot()) && this.owner.rangesWithParents.contains(repositoryPath)) {
                return;
            }

            // Properties come from externalsInfo only for managed paths, and stay null when that
            // map was never built.
            PathProperties pathProperties = statusInfo.isManaged() && this.owner.externalsInfo != null ? (PathProperties) this.owner.externalsInfo.get(repositoryPath) : null;
            if (this.owner.wcRanges.isRange(repositoryPath, isFileType)) {
                this.owner.reportStatus(statusInfo, repositoryPath, nodeKind, pathProperties, movedFromPath);
            }
        } catch (SubversionException e) {
            // doStatus has no throws clause, so the exception leaves wrapped in SubversionFailure.
            throw new SubversionFailure(e);
        } catch (RuntimeException e) {
            // Logs the scan scope and every status gathered so far, then rethrows the original
            // exception unchanged.
            StatusScanner4.log.logFailure("Scanning of " + this.owner.workingCopyRoot + ": " + this.owner.wcRanges);
            Iterator statusIter = this.statuses.iterator();

            while(statusIter.hasNext()) {
                Status status = (Status) statusIter.next();
                StatusScanner4.log.logFailure("  " + status.getPath() + ": " + status.getNodeKind() + ", " + status.getNodeStatus() + ", " + status.getTextStatus() + ", " + status.getPropStatus() + ", " + status.getRawTextStatus() + ", " + status.getMovedFromAbspath() + ", " + status.getMovedToAbspath() + ", " + status.isAdded() + ", " + status.isFileExternal());
            }

            throw e;
        }
    }
}
