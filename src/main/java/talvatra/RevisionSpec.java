/*
 * Parses, prints and replaces the peg revision suffix of path text, and models the revision itself
 * as an immutable value. HEAD is one shared instance whose number is null. parse and of return
 * that instance for HEAD, while numbers get new instances that are equal by value.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A revision as a user gives it for a repository path: HEAD or a revision number. In path text it
 * is written as a peg suffix, for example "branches/b1@42" or "trunk@HEAD".
 */
public final class RevisionSpec {
    private static final String HEAD_NAME = "HEAD";

    public static final RevisionSpec HEAD = new RevisionSpec(null);

    /**
     * Null only for HEAD.
     */
    @Nullable
    private final Long number;

    private RevisionSpec(@Nullable Long number) {
        this.number = number;
    }

    /**
     * A missing revision number stands for HEAD.
     */
    @NotNull
    public static RevisionSpec of(@Nullable Long revision) {
        return revision != null ? new RevisionSpec(revision) : HEAD;
    }

    /**
     * The revision number of spec; the default for a missing spec or HEAD.
     */
    @Nullable
    public static Long getRevisionOrDefault(@Nullable RevisionSpec spec, @Nullable Long defaultRevision) {
        // For a spec of 7 the result is 7 whatever the default; for HEAD or null it is the
        // default, which may itself be null.
        return spec != null && spec.number != null ? spec.number : defaultRevision;
    }

    /**
     * The peg revision at the end of text, for example 5 for "../lib@5"; null when the text has no
     * valid peg suffix.
     */
    @Nullable
    public static RevisionSpec parse(@Nullable String text) {
        if (text == null) {
            return null;
        }
        // The last '@' is taken, so "a@b@5" yields 5 and earlier '@' characters stay part of the
        // path.
        int at = text.lastIndexOf('@');
        if (at < 0) {
            return null;
        }
        String suffix = text.substring(at + 1);
        // Case is ignored, so "trunk@head" also gives the HEAD instance.
        if (HEAD_NAME.equalsIgnoreCase(suffix)) {
            return HEAD;
        }
        if (suffix.isEmpty()) {
            return null;
        }
        for (int i = 0; i < suffix.length(); i++) {
            // Signs, spaces and other characters reject the suffix, so "x@-1" and "x@ 5" give
            // null.
            if (!Character.isDigit(suffix.charAt(i))) {
                return null;
            }
        }
        try {
            return of(Long.valueOf(suffix));
        } catch (NumberFormatException e) {
            // A suffix with too many digits for a long, such as twenty nines, ends here as null.
            return null;
        }
    }

    /**
     * The text of a peg suffix without the '@', or null for a missing spec.
     */
    @Nullable
    public static String format(@Nullable RevisionSpec spec) {
        return spec != null ? spec.toString() : null;
    }

    /**
     * The text without its peg suffix; text without a valid one is returned unchanged.
     */
    @Nullable
    public static String stripPegRevision(@Nullable String text) {
        // A null text also comes back unchanged; "a@b" keeps its '@' because "b" is not a valid
        // suffix.
        if (parse(text) == null) {
            return text;
        }
        return text.substring(0, text.lastIndexOf('@'));
    }

    @Nullable
    public static String getPathWithoutRevision(@Nullable String text) {
        return stripPegRevision(text);
    }

    /**
     * The path with its peg suffix replaced by spec; without a spec the suffix is only removed.
     */
    @NotNull
    public static String withRevision(@NotNull String path, @Nullable RevisionSpec spec) {
        String base = stripPegRevision(path);
        // toString supplies the suffix, so "trunk@3" with HEAD becomes "trunk@HEAD" and with null
        // becomes "trunk".
        return spec != null ? base + "@" + spec : base;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof RevisionSpec)) {
            return false;
        }
        RevisionSpec other = (RevisionSpec) o;
        // Two separately created specs for 5 are equal; HEAD equals only specs without a number.
        return number == null ? other.number == null : number.equals(other.number);
    }

    @Override
    public int hashCode() {
        return number != null ? number.hashCode() : 0;
    }

    @Override
    public String toString() {
        return number != null ? String.valueOf(number) : HEAD_NAME;
    }
}
