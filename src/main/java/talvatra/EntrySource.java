/*
 * Generic interface that maps an entry of type T to the RepoUrl it refers to.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Supplies the entries of a log page and the repository location that each entry stands for.
 */
public interface EntrySource<T> {
    RepoUrl getTarget(@NotNull T entry);
}
