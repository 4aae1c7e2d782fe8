/*
 * Wraps one line's bytes; the array is stored and returned as is, not copied.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * One line of a file as raw bytes, its line feed included.
 */
public final class FileLine {
    private final byte[] text;

    public FileLine(@NotNull byte[] text) {
        this.text = text;
    }

    @NotNull
    public byte[] getText() {
        return text;
    }
}
