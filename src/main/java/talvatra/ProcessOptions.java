/*
 * An immutable pair of a charset and a time limit, read by ProcessRunner.execute; DEFAULT uses the
 * platform charset and waits without limit.
 */
package talvatra;

import java.nio.charset.Charset;

import org.jetbrains.annotations.NotNull;

/**
 * How an external process is run: the charset of its text output and how long it may take.
 */
public final class ProcessOptions {
    /**
     * The platform charset and no time limit.
     */
    public static final ProcessOptions DEFAULT = new ProcessOptions(Charset.defaultCharset(), 0L);

    @NotNull
    private final Charset charset;
    /**
     * execute applies the limit only when it is greater than 0, so a negative value also means no
     * limit; 5000 means the process is killed after five seconds.
     */
    private final long timeoutMillis;

    /**
     * @param timeoutMillis 0 or less to wait until the process ends
     */
    public ProcessOptions(@NotNull Charset charset, long timeoutMillis) {
        this.charset = charset;
        this.timeoutMillis = timeoutMillis;
    }

    @NotNull
    public Charset getCharset() {
        return charset;
    }

    public long getTimeoutMillis() {
        return timeoutMillis;
    }
}
