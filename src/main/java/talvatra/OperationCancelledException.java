/*
 * Carries the fixed message "Cancelled". As a RuntimeException it needs no throws clause on the
 * methods it passes through.
 */
package talvatra;

/**
 * The user cancelled a request to an issue tracker (a prompt was aborted or the loading was
 * stopped). Unchecked, so it passes through the JSON and HTTP layers to the code that started the
 * request.
 */
public class OperationCancelledException extends RuntimeException {
    public OperationCancelledException() {
        super("Cancelled");
    }
}
