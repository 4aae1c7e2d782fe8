/*
 * Callback that takes a repository path and a PathScope for each change.
 */
package talvatra;

public interface PathHandler
{
    void onChange(RepositoryPath targetPath, PathScope depth);
}
