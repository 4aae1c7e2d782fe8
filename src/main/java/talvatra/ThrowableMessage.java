/*
 * Gives a throwable's message, or its class name when the message is null, so callers get non-null
 * text.
 */
package talvatra;

public class ThrowableMessage implements MessageProvider {
    private final Throwable cause;

    public ThrowableMessage(Throwable cause) {
        this.cause = cause;
    }

    @Override
    public String getMessage2() {
        final String message = this.cause.getMessage();
        return message != null ? message : this.cause.getClass().getName();
    }
}
