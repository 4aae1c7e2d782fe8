/*
 * Factory of Context objects: implementers provide createContext, and three defaults delegate to
 * it.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Source of Subversion client contexts for one working copy or repository. Every call opens a new
 * {@link Context}, which the caller closes (or disposes) when done; the other names are the same
 * call.
 */
public interface ClientContext2 {
    @NotNull
    Context createContext();

    @NotNull
    default Context openContext() {
        // Overriding createContext changes all three aliases, since each one simply calls it.
        return createContext();
    }

    @NotNull
    default Context getSession() {
        return createContext();
    }

    @NotNull
    default Context createPool() {
        return createContext();
    }
}
