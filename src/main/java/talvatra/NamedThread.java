/*
 * Subclasses implement execute, and run wraps it. Any Throwable, errors included, is logged and
 * passed to Log2, which ends the thread instead of reaching its uncaught-exception handler.
 */
package talvatra;

/**
 * A thread with a name that runs execute() and logs and reports whatever ends it with an exception.
 */
public abstract class NamedThread extends Thread {
    protected NamedThread() {
        super();
        // Without a name argument, the thread is named after the concrete subclass; e.g. a
        // subclass Loader gives the thread name Loader.
        setName(getClass().getSimpleName());
    }

    protected NamedThread(String name) {
        super(name);
    }

    protected abstract void execute() throws Exception;

    @Override
    public final void run() {
        try {
            execute();
        } catch (Throwable e) {
            // The logger is taken when it is needed: a thread class may load before the start
            // installs the log factory (AppMain asks a running instance first).
            Loggers.getLogger("talvatra.thread").error("Thread " + getName() + " ended with an error", e);
            Log2.logException(e);
        }
    }
}
