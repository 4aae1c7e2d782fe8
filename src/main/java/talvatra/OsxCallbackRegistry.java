/*
 * Maps service names from the macOS services menu to handlers, and runs the matching handler on
 * the task runner with the request's files. Registration and lookup share the map under this
 * object's lock. The handler itself runs outside that lock.
 */
package talvatra;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The commands the macOS services menu can send, by name. A request runs its handler on the task
 * runner with the files it names.
 */
public final class OsxCallbackRegistry {
    private static final Logger2 LOG = Loggers.getLogger("talvatra.osx.finderService");

    private final Map handlers = new HashMap();
    private final Callbacks taskRunner;

    public OsxCallbackRegistry(Callbacks taskRunner) {
        this.taskRunner = taskRunner;
    }

    public synchronized void register(String serviceName, ListCallback handler) {
        // A second registration under the same name replaces the first.
        this.handlers.put(serviceName, handler);
    }

    /**
     * A service without a registered handler is logged and ignored.
     */
    public void dispatch(String serviceName, List files) {
        final ListCallback handler;
        synchronized (this) {
            handler = (ListCallback) this.handlers.get(serviceName);
        }
        if (handler == null) {
            LOG.warn("No handler for service '" + serviceName + "'");
            return;
        }
        this.taskRunner.execute(new DispatchTask(this, handler, files));
    }
}
