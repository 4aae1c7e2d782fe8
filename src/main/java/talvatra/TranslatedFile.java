/*
 * Represents the working-copy state of a versioned file. The content stream is opened on the file
 * on disk, while the encoding, EOL style and property set are read from Subversion at WORKING
 * every time they are asked for. Instances exist only for an existing regular file, because the
 * static factories return null otherwise. The static helpers parse the charset and EOL style out
 * of any property collection, including a missing one, so they also serve the other side of a
 * comparison.
 */
package talvatra;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.subversion.javahl.SubversionException;
import org.apache.subversion.javahl.types.Revision;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * WORKING content of a versioned file: content is read from the file itself, encoding, EOL style
 * and properties from the working file at WORKING. Counterpart of {@link PristineCopy}.
 */
public final class TranslatedFile implements EncodingSettings, PropertyNameSource, SvnResource {

    private static final String MIME_TYPE = "svn:mime-type";
    private static final String EOL_STYLE = "svn:eol-style";
    private static final String CHARSET_PARAMETER = "charset=";

    /**
     * Returns null when the working file does not exist, so callers fall back to BASE.
     */
    @Nullable
    public static SvnResource forFile(@NotNull LocalRoot file, @NotNull ClientContext2 context) {
        return create(file, context);
    }

    @Nullable
    public static PropertyNameSource createFor(@NotNull LocalRoot file, @NotNull ClientContext2 context) {
        // Builds the same kind of instance as forFile, returned under a different interface.
        return create(file, context);
    }

    @Nullable
    private static TranslatedFile create(@NotNull LocalRoot file, @NotNull ClientContext2 context) {
        File workingFile = file.toFile();
        // isFile is false both for directories and for missing paths, so either one yields null;
        // existence is checked only here, when the instance is created.
        return workingFile.isFile() ? new TranslatedFile(workingFile, context) : null;
    }

    /**
     * The charset parameter of svn:mime-type, for example "UTF-8" for "text/plain; charset=UTF-8";
     * null when the property or the parameter is missing.
     */
    @Nullable
    public static String getCharsetFromProperties(@Nullable Collection properties) {
        String mimeType = getValue(properties, MIME_TYPE);
        if (mimeType == null) {
            return null;
        }
        // For "text/plain; charset=UTF-8" the parts are "text/plain" and " charset=UTF-8". The
        // second part, once trimmed, matches the prefix regardless of case, so "Charset=UTF-8"
        // also gives "UTF-8". Only the first charset parameter found is used.
        for (String parameter : mimeType.split(";")) {
            String trimmed = parameter.trim();
            if (trimmed.regionMatches(true, 0, CHARSET_PARAMETER, 0, CHARSET_PARAMETER.length())) {
                String charset = trimmed.substring(CHARSET_PARAMETER.length()).trim();
                // A quoted value ("UTF-8") is given without its quotes.
                if (charset.length() >= 2 && charset.startsWith("\"") && charset.endsWith("\"")) {
                    charset = charset.substring(1, charset.length() - 1);
                }
                // A parameter with no characters after the equals sign, or only a pair of quotes,
                // gives null rather than a charset.
                return charset.isEmpty() ? null : charset;
            }
        }
        return null;
    }

    /**
     * The value of svn:eol-style, or null when it is not set.
     */
    @Nullable
    public static String getEolStyleFromProperties(@Nullable Collection properties) {
        String eolStyle = getValue(properties, EOL_STYLE);
        // Only surrounding whitespace is removed; the value is otherwise returned as stored,
        // without being checked against any known style.
        return eolStyle != null ? eolStyle.trim() : null;
    }

    @Nullable
    private static String getValue(@Nullable Collection properties, @NotNull String name) {
        // A side that was not fetched (the file did not exist in that revision) has no properties.
        if (properties == null) {
            return null;
        }
        // The cast is unchecked, so every element must be a PropertyEntry2 or the loop throws
        // ClassCastException. The first property with a matching name wins.
        for (PropertyEntry2 property : (Collection<PropertyEntry2>) properties) {
            if (name.equals(property.getName())) {
                return property.getText();
            }
        }
        return null;
    }

    /**
     * All properties of the file at the given local revision; null when they cannot be read.
     */
    @Nullable
    public static Set loadProperties(@NotNull File file, @NotNull Revision revision, @NotNull ClientContext2 context) {
        Context readContext = context.openContext();
        try {
            // The properties are copied into a new HashSet, so duplicates collapse and the caller
            // gets a set of its own; a SubversionException turns into null.
            return new HashSet(PropertyFetcher.listProperties(file, revision, false, readContext));
        } catch (SubversionException e) {
            return null;
        } finally {
            // The context is closed on every path, including the failure path.
            readContext.close();
        }
    }

    private final File workingFile;
    private final ClientContext2 context;

    private TranslatedFile(@NotNull File workingFile, @NotNull ClientContext2 context) {
        this.workingFile = workingFile;
        this.context = context;
    }

    @NotNull
    @Override
    public InputStream openStream() throws FileNotFoundException {
        return new FileInputStream(workingFile);
    }

    @Override
    public String getEncoding() {
        // Only svn:mime-type is fetched, as a list of at most one entry, and then parsed by the
        // static helper; a failed read gives an empty list and therefore null.
        return getCharsetFromProperties(fetch(MIME_TYPE));
    }

    @Override
    public String getEolStyle() {
        return getEolStyleFromProperties(fetch(EOL_STYLE));
    }

    @Override
    public Set getPropertyNames() {
        // The properties are read again on every call; nothing is cached in the instance.
        return loadProperties(workingFile, Revision.WORKING, context);
    }

    /**
     * The one property at WORKING as a list of zero or one entries; empty when it cannot be read.
     */
    @NotNull
    private List<PropertyEntry2> fetch(@NotNull String name) {
        Context readContext = context.openContext();
        try {
            PropertyEntry2 property = PropertyFetcher.fetchProperty(workingFile, name, Revision.WORKING, false, readContext);
            // An absent property and a failed read both lead to a list that the static helpers
            // treat as not set.
            return property != null ? Collections.singletonList(property) : new ArrayList<PropertyEntry2>();
        } catch (SubversionException e) {
            return new ArrayList<PropertyEntry2>();
        } finally {
            readContext.close();
        }
    }

    @Override
    public String toString() {
        return workingFile.getPath();
    }
}
