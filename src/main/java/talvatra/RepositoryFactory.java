/*
 * Two open overloads that differ only in whether a cancel token comes with the access.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Opens remote repository sessions for a URL, optionally reporting to a progress callback that can
 * also cancel the access.
 */
public interface RepositoryFactory {
    RemoteRepository open(@NotNull RepoUrl url);

    RemoteRepository open(@NotNull RepoUrl url, CancelToken progressCallback);
}
