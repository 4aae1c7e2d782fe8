/*
 * Value object used to notice whether a file changed. create reads the time and length from disk
 * at once, and equals and hashCode compare all three parts, so stamps can be compared or used as
 * map keys.
 */
package talvatra;

import java.io.File;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * What a file looked like when it was read: its modification time and length, plus a tag naming
 * the content seen (empty when unknown). Two stamps are equal when the file did not change between
 * them.
 */
public final class FileStamp {
    private final long lastModified;
    private final long length;
    @NotNull
    private final String tag;

    private FileStamp(long lastModified, long length, @NotNull String tag) {
        this.lastModified = lastModified;
        this.length = length;
        this.tag = tag;
    }

    /**
     * A missing file gets time and length 0.
     */
    @NotNull
    public static FileStamp create(@NotNull File file, @NotNull String tag) {
        return new FileStamp(file.lastModified(), file.length(), tag);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FileStamp)) {
            return false;
        }
        final FileStamp other = (FileStamp) o;
        // A different tag makes stamps unequal even when time and length match.
        return lastModified == other.lastModified && length == other.length && tag.equals(other.tag);
    }

    @Override
    public int hashCode() {
        return Objects.hash(lastModified, length, tag);
    }

    @Override
    public String toString() {
        // Time 5, length 42 and tag "r7" give "5/42/r7"; with an empty tag the result is just
        // "5/42".
        return lastModified + "/" + length + (tag.isEmpty() ? "" : "/" + tag);
    }
}
