/*
 * Tree source for remote state. Callers start at getRootEntry and walk downwards with getChildren.
 */
package talvatra;

/**
 * Serves a remote state tree, starting at its root entry.
 */
public interface RemoteStateProvider {
    RepositoryPath getRoot();

    RemoteNode getRootEntry();

    /**
     * The children of a node; empty for nodes that are no directories.
     */
    RemoteNode[] getChildren(RemoteNode parent);
}
