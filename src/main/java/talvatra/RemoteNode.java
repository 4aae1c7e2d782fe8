/*
 * Common view of a node in the remote state tree. Revision, author, date and lock owner may be
 * null where an implementation has no value for them.
 */
package talvatra;

import java.util.Date;

import org.apache.subversion.javahl.types.NodeKind;

/**
 * One file, directory or external in the remote state tree.
 */
public interface RemoteNode {
    String getName();

    Long getRevision();

    String getAuthor();

    NodeKind getNodeKind();

    Date getDate();

    boolean isDirectory();

    String getLockOwner();

    boolean isLocked();

    boolean isModified();

    boolean isAdded();

    boolean isDeleted();

    boolean isReplaced();
}
