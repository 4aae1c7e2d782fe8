/*
 * Signals, as an operation cancellation, that the user cancelled an HTTP request.
 */
package talvatra;

/**
 * An HTTP request was cancelled by the user, e.g. while asked about the server's certificate.
 */
public class RequestCancelledException extends OperationCancelledException {
    public RequestCancelledException() {
    }
}
