/*
 * A conflict resolver callback that keeps the local side of a text conflict when both sides
 * compare equal after the merge's diff options are applied, and postpones everything else. Each
 * side is read whole and split at CR, LF or CRLF. Each line is normalized according to the
 * whitespace options, and its ending is kept or dropped according to the line-ending option. The
 * two resulting lists must match exactly.
 */
package talvatra;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.apache.subversion.javahl.ConflictDescriptor;
import org.apache.subversion.javahl.ConflictResult;
import org.apache.subversion.javahl.callback.ConflictResolverCallback;
import org.apache.subversion.javahl.types.DiffOptions;
import org.jetbrains.annotations.NotNull;

/**
 * Applies the diff options of a merge to its text conflicts: when both sides differ only in what
 * the options ignore (whitespace, amount of whitespace, line endings), the local file is kept.
 * Every other conflict is postponed for the user.
 */
final class ExtraOptions implements ConflictResolverCallback {
    private static final Logger2 LOG = Loggers.getLogger("talvatra.core.client");

    @NotNull
    private final DiffOptions options;

    ExtraOptions(@NotNull DiffOptions options) {
        this.options = options;
    }

    @Override
    public ConflictResult resolve(ConflictDescriptor descriptor) {
        // Only text conflicts with both side paths present are compared; every other conflict
        // falls straight through to postpone.
        if (descriptor.getKind() == ConflictDescriptor.Kind.text && descriptor.getMyPath() != null && descriptor.getTheirPath() != null) {
            try {
                if (normalizedLines(new File(descriptor.getMyPath())).equals(normalizedLines(new File(descriptor.getTheirPath())))) {
                    return new ConflictResult(ConflictResult.Choice.chooseMineFull, null);
                }
            } catch (IOException e) {
                // An unreadable side leaves the conflict to the user.
                LOG.warn("Can't compare conflict sides of " + descriptor.getPath() + ": " + e.getMessage());
            }
        }
        return new ConflictResult(ConflictResult.Choice.postpone, null);
    }

    private List normalizedLines(File file) throws IOException {
        // ISO-8859-1 maps every byte to one character, so any file decodes without error, and the
        // sides differ only where their bytes differ or where normalization changes them.
        String content = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
        List lines = new ArrayList();
        int start = 0;
        while (start < content.length()) {
            int end = start;
            while (end < content.length() && content.charAt(end) != '\n' && content.charAt(end) != '\r') {
                end++;
            }
            int next = end;
            if (next < content.length() && content.charAt(next) == '\r') {
                next++;
            }
            // CR, LF and CRLF each end a line, and CRLF counts as one ending, so "a\r\nb" gives
            // two lines, not three; a trailing ending adds no empty last line.
            if (next < content.length() && content.charAt(next) == '\n') {
                next++;
            }
            // With line endings not ignored, each line keeps its own ending in the comparison.
            String ending = options.getIgnoreEOLStyle() ? "" : content.substring(end, next);
            lines.add(normalize(content.substring(start, end)) + ending);
            start = next;
        }
        return lines;
    }

    private String normalize(String line) {
        // Ignoring all whitespace wins over ignoring changes in it when both are set. Example with
        // only space changes ignored: "a \t b  " becomes "a b".
        if (options.getIgnoreWhitespace()) {
            return line.replaceAll("\\s+", "");
        }
        if (options.getIgnoreSpaceChange()) {
            // Any run of whitespace counts as one blank, and trailing whitespace is dropped.
            return line.replaceAll("\\s+", " ").replaceAll(" $", "");
        }
        return line;
    }
}
