package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * The client context of one requested operation.
 */
public interface OperationRequest extends ClientContext2 {

    /**
     * A new context for the operation to run on; the caller closes it.
     */
    @NotNull
    Context getContext();
}
