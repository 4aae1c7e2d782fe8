/*
 * Wraps the tree-conflict descriptor of a ConflictInfo and translates its JavaHL enums into the
 * program's own kinds and into display text. Every factory method goes through of, which returns
 * null unless a tree descriptor is present, so every instance holds a non-null descriptor.
 * getChangeKind and getNodeKind map the descriptor's action and node kind. getIncomingChange and
 * getCopyFrom depend on the right source version being present. getDescription and render build
 * text from private lookup helpers, which fall back to a neutral word for any value they do not
 * list.
 */
package talvatra;

import org.apache.subversion.javahl.ConflictDescriptor;
import org.apache.subversion.javahl.ConflictDescriptor.Action;
import org.apache.subversion.javahl.ConflictDescriptor.Operation;
import org.apache.subversion.javahl.ConflictDescriptor.Reason;
import org.apache.subversion.javahl.types.ConflictVersion;
import org.apache.subversion.javahl.types.NodeKind;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.app.gui.ActionBuilder;
import lombok.SneakyThrows;

/**
 * The tree conflict of one item: what the operation brought in, what was found locally, and the
 * incoming source version, read from the JavaHL tree conflict descriptor.
 */
public final class TreeConflict {
    private final @NotNull ConflictDescriptor descriptor;

    /**
     * Null when there is no conflict info or it holds no tree conflict.
     */
    @Nullable
    public static TreeConflict of(@Nullable ConflictInfo info) {
        // Both a null info and an info without a tree descriptor give null, so callers get a
        // single answer for no tree conflict.
        if (info == null || info.getTreeDescriptor() == null) {
            return null;
        }
        return new TreeConflict(info.getTreeDescriptor());
    }

    @Nullable
    public static TreeConflict fromConflictInfo(@Nullable ConflictInfo info) {
        // Delegates to of, so it has exactly the same null and non-null cases.
        return of(info);
    }

    /**
     * Looks up the tree conflict in freshly read conflict info; null means none is left.
     */
    @Nullable
    public static TreeConflict find(@Nullable ConflictInfo info) {
        // Also delegates to of; it reads nothing itself, so the info passed in decides the result.
        return of(info);
    }

    private TreeConflict(@NotNull ConflictDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    /**
     * The kind of the incoming change. An incoming replacement brings a new version into place, so
     * it counts as a change.
     */
    @NotNull
    public IncomingChangeKind getChangeKind() {
        // Worked example: Action.replace is neither add nor delete, so it reaches the last branch
        // and gives changed; edit, null and any unlisted action do the same.
        Action action = descriptor.getAction();
        if (action == Action.add) {
            return IncomingChangeKind.added;
        } else if (action == Action.delete) {
            return IncomingChangeKind.deleted;
        } else {
            return IncomingChangeKind.changed;
        }
    }

    /**
     * The incoming change that can be accepted, or null when the conflict names no incoming source
     * version; then the conflict can only be marked resolved.
     */
    @Nullable
    public IncomingChangeKind getIncomingChange() {
        // Without a right source version there is nothing to take in, so null is returned even
        // though getChangeKind would still name a kind.
        if (descriptor.getSrcRightVersion() == null) {
            return null;
        }
        return getChangeKind();
    }

    /**
     * True for a file, whose content can be overwritten with the incoming version.
     */
    public boolean isEditable() {
        // Directories, symlinks and unknown or null kinds all give false.
        return descriptor.getNodeKind() == NodeKind.file;
    }

    @NotNull
    public NodeType getNodeKind() {
        // Each JavaHL kind is compared by identity; any other value, null included, falls through
        // to UNKNOWN.
        NodeKind kind = descriptor.getNodeKind();
        if (kind == NodeKind.dir) {
            return NodeType.DIR;
        } else if (kind == NodeKind.file) {
            return NodeType.FILE;
        } else if (kind == NodeKind.symlink) {
            return NodeType.SYMLINK;
        } else if (kind == NodeKind.none) {
            return NodeType.NONE;
        }
        return NodeType.UNKNOWN;
    }

    /**
     * URL and revision of the incoming version, or null when the conflict names none.
     */
    @SneakyThrows
    @Nullable
    public CopyFrom getCopyFrom() {
        ConflictVersion version = descriptor.getSrcRightVersion();
        // A missing URL, a missing path or a negative peg revision each gives null rather than a
        // partial CopyFrom.
        if (version == null || version.getReposURL() == null || version.getPathInRepos() == null
                || version.getPegRevision() < 0) {
            return null;
        }
        // The repository URL is parsed and then given the path inside the repository;
        // @SneakyThrows lets a checked exception from parsing escape without a throws clause.
        RepoUrl url = RepoUrl.parseCanonical(version.getReposURL())
                .withPath(RepositoryPath.fromString(version.getPathInRepos()));
        return new CopyFrom(url, version.getPegRevision());
    }

    /**
     * Short text, for example "local edit, incoming delete upon update".
     */
    @NotNull
    public String getDescription() {
        // Worked example: reason edited, action delete and operation update give "local edit,
        // incoming delete upon update".
        return "local " + reasonText(descriptor.getReason()) + ", incoming " + actionText(descriptor.getAction())
                + " upon " + operationText(descriptor.getOperation());
    }

    /**
     * Writes the operation, the local and the incoming state and the source versions, one per line.
     */
    public void render(@NotNull ActionBuilder renderer) {
        // These three pairs are always written; the source lines follow only when the descriptor
        // has those versions.
        renderer.addPair("Operation", operationText(descriptor.getOperation()));
        renderer.addPair("Local", reasonText(descriptor.getReason()));
        renderer.addPair("Incoming", actionText(descriptor.getAction()));
        ConflictVersion left = descriptor.getSrcLeftVersion();
        if (left != null) {
            renderer.addPair("Source left", versionText(left));
        }
        ConflictVersion right = descriptor.getSrcRightVersion();
        if (right != null) {
            renderer.addPair("Source right", versionText(right));
        }
    }

    private static String versionText(@NotNull ConflictVersion version) {
        // A missing path becomes empty, so a version with only a URL renders as "URL/@rev".
        String path = version.getPathInRepos() != null ? version.getPathInRepos() : "";
        // Without a URL only the path is shown, as "path@rev", or just "@rev" when the path is
        // missing too.
        String url = version.getReposURL() != null ? version.getReposURL() + "/" + path : path;
        return url + "@" + version.getPegRevision();
    }

    private static String actionText(@Nullable Action action) {
        if (action == Action.edit) {
            return "edit";
        } else if (action == Action.add) {
            return "add";
        } else if (action == Action.delete) {
            return "delete";
        } else if (action == Action.replace) {
            return "replace";
        }
        // Any unlisted or null action reads "change".
        return "change";
    }

    private static String reasonText(@Nullable Reason reason) {
        if (reason == Reason.edited) {
            return "edit";
        } else if (reason == Reason.obstructed) {
            return "obstruction";
        } else if (reason == Reason.deleted) {
            return "delete";
        } else if (reason == Reason.missing) {
            return "missing";
        } else if (reason == Reason.unversioned) {
            return "unversioned";
        } else if (reason == Reason.added) {
            return "add";
        } else if (reason == Reason.replaced) {
            return "replace";
        } else if (reason == Reason.moved_away) {
            return "moved away";
        } else if (reason == Reason.moved_here) {
            return "moved here";
        }
        // Any unlisted or null reason reads "change".
        return "change";
    }

    private static String operationText(@Nullable Operation operation) {
        if (operation == Operation.update) {
            return "update";
        } else if (operation == Operation.switched) {
            return "switch";
        } else if (operation == Operation.merge) {
            return "merge";
        }
        // Any unlisted or null operation reads "none".
        return "none";
    }
}
