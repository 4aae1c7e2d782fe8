/*
 * Splits context creation into a rooted and a detached variant and routes the generic names to
 * them.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Opens Subversion client contexts with the client configuration, authentication and offline mode
 * of a session. Each opened {@link Context} has its own session pool and is closed by the caller.
 * It is a {@link ClientContext2} whose contexts are opened with the session's path root.
 */
public interface ClientContext extends ClientContext2 {
    /**
     * A context resolving paths against the session's path root.
     */
    @NotNull
    Context createClient();

    /**
     * A context without a path root, for reads that need no working-copy path mapping.
     */
    @NotNull
    Context createDetachedClient();

    @NotNull
    @Override
    default Context createContext() {
        // All ClientContext2 aliases end here too, so they yield rooted contexts.
        return createClient();
    }

    @NotNull
    default Context openReadContext() {
        // openReadContext is the only default that yields a detached context.
        return createDetachedClient();
    }
}
