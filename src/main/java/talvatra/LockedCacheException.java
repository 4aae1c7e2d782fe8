/*
 * Signals a recorded error for a status cache home: its message, an optional detail line, and a
 * pid that is 0 when none was recorded.
 */
package talvatra;

import java.io.IOException;

public class LockedCacheException extends IOException {

    private final String detail;
    private final long pid;

    public LockedCacheException(String message, String detail, long pid) {
        super(message);
        this.detail = detail;
        this.pid = pid;
    }

    public long getPid() {
        return pid;
    }

    public final String getDetail() {
        return detail;
    }

}
