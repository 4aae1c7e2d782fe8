/*
 * Discards all bytes. Neither write method looks at its arguments, so the three-argument write
 * does not check its bounds.
 */
package talvatra;

import java.io.OutputStream;

import org.jetbrains.annotations.NotNull;

/**
 * An output stream that drops everything written to it.
 */
public final class NullOutputStream extends OutputStream {
    /**
     * This single shared instance is the only one, since the constructor is private.
     */
    public static final NullOutputStream INSTANCE = new NullOutputStream();

    private NullOutputStream() {
    }

    @Override
    public void write(int b) {
    }

    @Override
    public void write(byte @NotNull [] b, int off, int len) {
    }
}
