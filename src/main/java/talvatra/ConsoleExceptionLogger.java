/*
 * A log handler that, for both error and fatal calls, prints the current thread and then the
 * throwable's stack trace to standard error; the message argument is not printed.
 */
package talvatra;

import java.io.PrintStream;

public class ConsoleExceptionLogger implements LogHandler {
    @Override
    public void logError(String message, Throwable t) {
        printTo(t, System.err);
    }

    @Override
    public void logFatal(String message, Throwable t) {
        printTo(t, System.err);
    }

    private void printTo(Throwable t, PrintStream out) {
        out.println(Thread.currentThread());
        t.printStackTrace(out);
    }
}
