/*
 * Parses and holds a text descriptor of a repository: eight required header lines followed by
 * optional tab-separated entry lines. read consumes the stream line by line, builds NamedValue
 * objects through parseEntry and passes everything to the constructor. The constructor rejects any
 * null argument with IllegalArgumentException. getEntries returns a read-only view of the stored
 * list.
 */
package talvatra;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RepositoryDescriptor
{
    private final String baseName;
    private final String label;
    private final String kind;
    private final String location;
    private final String revision;
    private final String checksum;
    private final String branch;
    private final URL url;
    private final List entries;

    /**
     * The header lines come in this order: base name, URL, label, kind, location, revision,
     * checksum, branch. The URL is the second line although it is the eighth constructor argument.
     * A header line may be empty but must exist. The reader decodes with the platform default
     * charset, and neither the reader nor the stream is closed here.
     */
    public static RepositoryDescriptor read(InputStream stream) throws IOException {
        if (stream == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream));

        String baseName = readRequiredLine(reader);
        // A malformed URL line fails with MalformedURLException, which is an IOException.
        URL url = new URL(readRequiredLine(reader));
        String label = readRequiredLine(reader);
        String kind = readRequiredLine(reader);
        String location = readRequiredLine(reader);
        String revision = readRequiredLine(reader);
        String checksum = readRequiredLine(reader);
        String branch = readRequiredLine(reader);
        List entries = new ArrayList();
        // Reading stops at the end of the stream or at the first line for which
        // TextUtil.trimToNull returns null; any later lines are left unread.
        String line = TextUtil.trimToNull(reader.readLine());
        while (line != null) {
            // One bad entry line aborts the whole read with an IOException.
            entries.add(parseEntry(line));
            line = TextUtil.trimToNull(reader.readLine());
        }
        RepositoryDescriptor descriptor = new RepositoryDescriptor(baseName, label, kind, location, revision, checksum, branch, url, entries);
        if (descriptor == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return descriptor;
    }

    /**
     * Stores the entries list without copying it, so later changes to the caller's list show
     * through getEntries.
     */
    public RepositoryDescriptor(String baseName, String label, String kind, String location, String revision, String checksum, String branch, URL url, List entries) {
        if (baseName == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (label == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        if (kind == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }
        if (location == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        }
        if (revision == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
        }
        if (checksum == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
        }
        if (branch == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "6"));
        }
        if (url == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "7"));
        }
        if (entries == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "8"));
        }
        this.baseName = baseName;
        this.label = label;
        this.kind = kind;
        this.location = location;
        this.revision = revision;
        this.checksum = checksum;
        this.branch = branch;
        this.url = url;
        this.entries = entries;
    }

    public String getBaseName() {
        String baseName = this.baseName;
        if (baseName == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return baseName;
    }

    public String getLabel() {
        String label = this.label;
        if (label == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return label;
    }

    public String getKind() {
        String kind = this.kind;
        if (kind == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return kind;
    }

    public String getLocation() {
        String location = this.location;
        if (location == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return location;
    }

    public String getRevision() {
        String revision = this.revision;
        if (revision == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return revision;
    }

    public String getChecksum() {
        String checksum = this.checksum;
        if (checksum == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return checksum;
    }

    public String getBranch() {
        String branch = this.branch;
        if (branch == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return branch;
    }

    public URL getUrl() {
        URL url = this.url;
        if (url == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return url;
    }

    /**
     * A new unmodifiable view on each call: callers cannot change it through the view, but it
     * reflects the underlying list.
     */
    public List getEntries() {
        List list = Collections.unmodifiableList(entries);
        if (list == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return list;
    }

    /**
     * Splits on tabs into two or three tokens: a type flag, the second token, and a third that
     * becomes null when absent. Example: o<tab>a gives (true, a, null) and x<tab>a<tab>b gives
     * (false, a, b). A lone o or four tokens throw an IOException.
     */
    private static NamedValue parseEntry(String line) throws IOException {
        if (line == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        List tokens = TextUtil.split(line, "\t", false);
        int size = tokens.size();
        if (size < 2 || size > 3) {
            throw new IOException("Invalid number of tokens: " + line);
        } else {
            String typeToken = (String) tokens.get(0);
            boolean isOptional;
            // The flag is case-sensitive: only o marks optional and only x marks required;
            // anything else throws an IOException.
            if ("o".equals(typeToken)) {
                isOptional = true;
            } else if ("x".equals(typeToken)) {
                isOptional = false;
            } else {
                throw new IOException("Invalid type: " + typeToken);
            }
            return new NamedValue(isOptional, (String) tokens.get(1), size == 3 ? (String) tokens.get(2) : null);
        }
    }

    /**
     * Unlike entry lines, header lines are not trimmed, so surrounding spaces stay in the values;
     * only end of stream throws an IOException.
     */
    private static String readRequiredLine(BufferedReader reader) throws IOException {
        String line = reader.readLine();
        if (line == null) {
            throw new IOException("Line expected.");
        }
        if (line == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return line;
    }
}
