/*
 * Supplies the request an operation runs with.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Makes the client context for an operation, bound to the owner's settings.
 */
public interface RequestFactory {

    @NotNull
    OperationRequest createRequest();
}
