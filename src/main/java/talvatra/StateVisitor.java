package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Callback receiving each node found by a visit over an ancestor's key range.
 */
public interface StateVisitor
{
    /**
     * Lets the visitor inspect the passed node.
     *
     * @param node node to inspect
     */
    void accept(@NotNull FolderState node);
}
