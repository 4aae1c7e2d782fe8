/*
 * An always-empty stream; the inherited bulk reads also get -1 and end at once.
 */
package talvatra;

import java.io.InputStream;

/**
 * A stream without any bytes: every read reports the end at once.
 */
final class EmptyInputStream extends InputStream {

    @Override
    public int read() {
        return -1;
    }
}
