/*
 * Extends BugException with no-argument, message and cause constructors, the last two passing
 * their argument straight to the superclass.
 */
package talvatra;

/**
 * Thrown where the code reaches a state it cannot be in, such as a value that matches none of
 * the cases it is checked against.
 */
public class GraphError extends BugException {
    public GraphError() {
    }

    public GraphError(String message) {
        super(message);
    }

    public GraphError(Throwable cause) {
        super(cause);
    }
}
