/*
 * Static gate for problem messages: logProblem reads the enabled flag under the class lock and, if
 * the flag is set, writes the text as a warning.
 */
package talvatra;

import java.util.ArrayList;
import java.util.List;

public final class SyncDebugLog {
    private static final Logger2 LOG;
    private static final List pendingMessages;
    private static boolean enabled;
    
    public static void logProblem(final String s) {
        synchronized (SyncDebugLog.class) {
            if (!SyncDebugLog.enabled) {
                return;
            }
        }
        // The warning is written after the lock is released, so logging does not hold up other
        // callers.
        SyncDebugLog.LOG.warn(s);
    }
    
    static {
        LOG = Loggers.getLogger("sc.vcs.model.refresh.problem");
        pendingMessages = new ArrayList();
    }
}
