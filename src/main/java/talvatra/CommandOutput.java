/*
 * Holds the two parts of a split error message as given; the constructor takes the output first
 * and the message second.
 */
package talvatra;

/**
 * An error message split at "with output:": the output of the failed command and the message
 * before it, marker included.
 */
public final class CommandOutput {
    private final String output;
    private final String message;

    public CommandOutput(String output, String message) {
        this.output = output;
        this.message = message;
    }
}
