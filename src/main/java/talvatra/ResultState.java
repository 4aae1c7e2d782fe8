/*
 * Acts as the root folder of one merge run and indexes its merge nodes by path, with all index
 * access synchronized on the state.
 */
package talvatra;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The results of one merge run: the root folder of the notified changes, and its merge nodes by
 * working-copy path. A fresh state is made for each run.
 */
public class ResultState extends FolderNode {
    /**
     * Guarded by this object's lock through getNode and addNode.
     */
    private final Map<RepositoryPath, MergeNode> nodes = new HashMap<>();

    protected ResultState() {
        super(null, RepositoryPath.root);
    }

    @NotNull
    public static ResultState create() {
        return new ResultState();
    }

    @Nullable
    synchronized MergeNode getNode(@NotNull RepositoryPath path) {
        return nodes.get(path);
    }

    synchronized void addNode(@NotNull MergeNode node) {
        // A node whose path is already present replaces the earlier one.
        nodes.put(node.getPath(), node);
    }
}
