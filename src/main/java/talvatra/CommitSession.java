/*
 * A named commit session that takes a value callback, reports whether it is valid, and can be
 * disposed.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public interface CommitSession {

    @NotNull
    String getName();

    void setCallback(@NotNull ValueCallback consumer);

    boolean isValid();

    void dispose();
}
