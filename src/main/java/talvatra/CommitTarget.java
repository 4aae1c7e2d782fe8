/*
 * Receives a commit: it takes a message, can be cleared, and exposes its changes and session
 * factories.
 */
package talvatra;

import java.util.List;
import org.jetbrains.annotations.NotNull;

public interface CommitTarget {

    void setMessage(@NotNull String message);

    void clear();

    List getChanges();

    SessionFactoryRegistry getChangeSet();
}
