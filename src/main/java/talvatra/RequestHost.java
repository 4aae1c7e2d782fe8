/*
 * Supplies the client context used for a command server request.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Makes the client context a request of the command server runs its Subversion calls in.
 */
public interface RequestHost {
    @NotNull
    ClientContext2 createTaskView();
}
