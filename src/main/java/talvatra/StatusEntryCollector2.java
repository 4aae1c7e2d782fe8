/*
 * Status visitor that stores each remote and each local status in its own map, keyed by a
 * LocalRoot made of the given root and the status path. A null map turns that kind of status off.
 * Parent-path and path visits do nothing.
 */
package talvatra;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

final class StatusEntryCollector2 implements StatusVisitor
{
    StatusEntryCollector2(Map statusMap, LocalRoot root, Map externalMap)
    {
        this.statusMap = statusMap;
        this.root = root;
        this.externalMap = externalMap;
    }

    final Map statusMap;
    final LocalRoot root;
    final Map externalMap;

    @Override
    public void visitParentPath(@NotNull RepositoryPath path)
    {
    }

    @Override
    public void visitRemote(RemoteStatus value)
    {
        if (statusMap == null)
        {
            return;
        }

        statusMap.put(LocalRoot.withRepoPath(root, value.getPath()), value);
    }

    @Override
    public void visitLocal(LocalStatus value)
    {
        if (externalMap == null)
        {
            return;
        }

        externalMap.put(LocalRoot.withRepoPath(root, value.getPath()), value);
    }

    @Override
    public void visitPath(RepositoryPath entry)
    {
    }
}
