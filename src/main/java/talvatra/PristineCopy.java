/*
 * Exports the BASE copy of a working-copy file into a temp file and wraps it as a readable
 * resource. The same object answers the file's charset, EOL style and property names from the
 * working file's BASE properties. Both public factories go through createSafely, so a failed
 * export yields null rather than an exception. Each property lookup opens its own read context
 * from the shared ClientContext and closes it in a finally block.
 */
package talvatra;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.subversion.javahl.SubversionException;
import org.apache.subversion.javahl.types.Revision;

public final class PristineCopy implements EncodingSettings, PropertyNameSource, SvnResource {

    /**
     * Returns null when the export fails with a SubversionException or an IOException.
     */
    public static SvnResource create(LocalRoot file, ClientContext context) {
        return createSafely(file, context);
    }

    public static PropertyNameSource createSource(LocalRoot path, ClientContext context) {
        return createSafely(path, context);
    }

    /**
     * workingFile is the working-copy file used for property lookups, and baseFile is the exported
     * temp copy that streams read.
     */
    private final File workingFile;
    private final File baseFile;
    private final ClientContext context;

    private PristineCopy(File workingFile, File baseFile, ClientContext context) {
        this.workingFile = workingFile;
        this.baseFile = baseFile;
        this.context = context;
    }

    /**
     * Each call opens a new stream on the temp file, and the caller must close it.
     */
    public InputStream openStream() throws FileNotFoundException {
        FileInputStream result = new FileInputStream(this.baseFile);
        if (result == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return result;
        }
    }

    /**
     * Only svn:mime-type is read. When it is absent, an empty list goes to
     * getCharsetFromProperties. A SubversionException gives null, and the context is closed either
     * way.
     */
    public String getEncoding() {
        Context fetchContext = this.context.openReadContext();

        try {
            List<PropertyEntry2> properties = new ArrayList<>();
            PropertyEntry2 property = PropertyFetcher.fetchProperty(this.workingFile, "svn:mime-type", Revision.BASE, false, fetchContext);

            if (property != null) {
                properties.add(property);
            }

            return TranslatedFile.getCharsetFromProperties(properties);
        } catch (SubversionException e) {
            return null;
        } finally {
            fetchContext.close();
        }
    }

    /**
     * Works like getEncoding but reads svn:eol-style, and a SubversionException likewise gives
     * null.
     */
    public String getEolStyle() {
        Context fetchContext = this.context.openReadContext();

        try {
            List<PropertyEntry2> properties = new ArrayList<>();

            PropertyEntry2 property = PropertyFetcher.fetchProperty(this.workingFile, "svn:eol-style", Revision.BASE, false, fetchContext);

            if (property != null) {
                properties.add(property);
            }

            return TranslatedFile.getEolStyleFromProperties(properties);
        } catch (SubversionException e) {
            return null;
        } finally {
            fetchContext.close();
        }
    }

    public Set getPropertyNames() {
        return TranslatedFile.loadProperties(this.workingFile, Revision.BASE, context);
    }

    private static PristineCopy createSafely(LocalRoot file, ClientContext context) {
        try {
            return createCopy(file, context);
        } catch (SubversionException | IOException e) {
            return null;
        }
    }

    /**
     * The temp file's name includes the working file's name. The export passes Revision.BASE and
     * Revision.WORKING to exportTo. The output stream is closed by try-with-resources and the
     * client context by finally, even if the export throws.
     */
    private static PristineCopy createCopy(LocalRoot file, ClientContext context) throws IOException, SubversionException {
        File base = file.toFile();
        Context svnContext = context.openContext();

        PristineCopy copy;
        try {
            File temp = TempFiles.createTempFile("", "base", base.getName());
            try (FileOutputStream out = new FileOutputStream(temp)) {
                svnContext.getClient().exportTo(file, Revision.BASE, Revision.WORKING, out);
                copy = new PristineCopy(base, temp, context);
            }
        } finally {
            svnContext.close();
        }

        if (copy == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return copy;
        }
    }
}
