package talvatra;

/**
 * A thread with a name that runs execute() and logs whatever ends it with an exception.
 */
public abstract class NamedThread extends Thread {
    private static final Logger2 LOG = LoggerFactory2.getLogger("talvatra.thread");

    protected NamedThread() {
        super();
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
            LOG.error("Thread " + getName() + " ended with an error", e);
        }
    }
}
