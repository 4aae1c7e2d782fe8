/*
 * A single accessor that implementers use to hand out a non-null ClientContext2.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Gives a log task the client context through which it reaches the repository.
 */
public interface RepositoryAccess2 {
    @NotNull
    ClientContext2 getContext();
}
