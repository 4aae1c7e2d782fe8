/*
 * Creates a RemoteSession for a repository URL; the result is annotated non-null.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Opens remote sessions to repositories.
 */
public interface SvnClientService {
    @NotNull
    RemoteSession createRemote(@NotNull RepoUrl url);
}
