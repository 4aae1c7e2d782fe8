/*
 * Holds the keyboard shortcut mappings for each window or tool of the application, one
 * KeyStrokeMappings group per area, and stores them as an XML document. load() reads the file
 * through a codec whose type registry builds instances bound to that same file, so a returned
 * object can later save() back to where it came from. Groups missing from the file stay null until
 * a getter first asks for them, then become empty mappings. accept(ConfigWriter) writes the raw
 * fields and accept(ConfigReader) fills them, using the same node names.
 */
package talvatra;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class AcceleratorSettings implements Visitable {

    /**
     * Logger for the preferences channel, used when loading fails or the file is missing.
     */
    private static final Logger2 logger = Loggers.getLogger("talvatra.preferences");

    /**
     * File that save() writes to; fixed at construction, including for instances the codec creates
     * during load.
     */
    private final File file;
    /**
     * The registry built by createCodec for this file, reused by save() to turn this object into a
     * document.
     */
    private final ObjectCodec codec;

    /**
     * One mapping group per area. Each may be null after load when its node is missing, and
     * becomes non-null once its getter is called.
     */
    private KeyStrokeMappings annotateAccelerators;
    private KeyStrokeMappings changeReportAccelerators;
    private KeyStrokeMappings compareAccelerators;
    private KeyStrokeMappings comparePropertiesAccelerators;
    private KeyStrokeMappings conflictSolverAccelerators;
    private KeyStrokeMappings mainFrameAccelerators;
    private KeyStrokeMappings logAccelerators;
    private KeyStrokeMappings revisionGraphAccelerators;
    private KeyStrokeMappings serverOutputAccelerators;
    private KeyStrokeMappings dryMergeAccelerators;
    private KeyStrokeMappings applyPatchAccelerators;
    private KeyStrokeMappings compareUrlsAccelerator;
    private KeyStrokeMappings repositoryBrowserAccelerators;
    private KeyStrokeMappings transactionFrameAccelerators;

    /**
     * Reads the settings from the given file. A cast failure, lookup failure or config error is
     * passed to ExceptionReporter along with outputSink, while a missing file is only logged. In
     * both cases a new empty instance bound to the same file and codec is returned, so the caller
     * can still edit and save it. Other exceptions are not caught here.
     */
    public static AcceleratorSettings load(@NotNull File file, @NotNull Set outputSink) {
        final ObjectCodec codec = createCodec(file);
        try {
            final Document doc = XmlDocumentFiles.readFile(file);

            // The cast checks that the document's root maps to this class; a root that maps to
            // another registered type throws ClassCastException, which the catch below handles
            // like any other read error.
            return (AcceleratorSettings) XmlDocumentFiles.fromDocument(doc, codec, XmlDescriptionErrorHandler.getInstance());
        } catch (ClassCastException | XmlLookupException | ConfigException e) {
            ExceptionReporter.backupCorruptFileAndRecord(e, file, logger, outputSink);
        } catch (FileNotFoundException e) {
            ExceptionReporter.logMissingFile(e, file, logger);
        }

        return new AcceleratorSettings(file, codec);
    }

    /**
     * Private, so instances come only from load() or the codec's factory, each bound to a file and
     * a codec.
     */
    private AcceleratorSettings(@NotNull File file, @NotNull ObjectCodec codec) {
        this.file = file;
        this.codec = codec;
    }

    /**
     * Creates an empty group on first access, so callers never get null; once created, the group
     * is also written by accept(ConfigWriter) on the next save. The other getters follow the same
     * pattern for their own fields.
     */
    @NotNull
    public KeyStrokeMappings getAnnotateAccelerators() {
        if (annotateAccelerators == null) {
            annotateAccelerators = new KeyStrokeMappings();
        }
        return annotateAccelerators;
    }

    @NotNull
    public KeyStrokeMappings getChangeReportAccelerators() {
        if (changeReportAccelerators == null) {
            changeReportAccelerators = new KeyStrokeMappings();
        }
        return changeReportAccelerators;
    }

    @NotNull
    public KeyStrokeMappings getCompareAccelerators() {
        if (compareAccelerators == null) {
            compareAccelerators = new KeyStrokeMappings();
        }
        return compareAccelerators;
    }

    @NotNull
    public KeyStrokeMappings getComparePropertiesAccelerators() {
        if (comparePropertiesAccelerators == null) {
            comparePropertiesAccelerators = new KeyStrokeMappings();
        }
        return comparePropertiesAccelerators;
    }

    @NotNull
    public KeyStrokeMappings getConflictSolverAccelerators() {
        if (conflictSolverAccelerators == null) {
            conflictSolverAccelerators = new KeyStrokeMappings();
        }
        return conflictSolverAccelerators;
    }

    @NotNull
    public KeyStrokeMappings getMainFrameAccelerators() {
        if (mainFrameAccelerators == null) {
            mainFrameAccelerators = new KeyStrokeMappings();
        }
        return mainFrameAccelerators;
    }

    @NotNull
    public KeyStrokeMappings getLogAccelerators() {
        if (logAccelerators == null) {
            logAccelerators = new KeyStrokeMappings();
        }
        return logAccelerators;
    }

    @NotNull
    public KeyStrokeMappings getRevisionGraphAccelerators() {
        if (revisionGraphAccelerators == null) {
            revisionGraphAccelerators = new KeyStrokeMappings();
        }
        return revisionGraphAccelerators;
    }

    @NotNull
    public KeyStrokeMappings getServerOutputAccelerators() {
        if (serverOutputAccelerators == null) {
            serverOutputAccelerators = new KeyStrokeMappings();
        }
        return serverOutputAccelerators;
    }

    @NotNull
    public KeyStrokeMappings getDryMergeAccelerators() {
        if (dryMergeAccelerators == null) {
            dryMergeAccelerators = new KeyStrokeMappings();
        }
        return dryMergeAccelerators;
    }

    @NotNull
    public KeyStrokeMappings getCompareUrlsAccelerator() {
        if (compareUrlsAccelerator == null) {
            compareUrlsAccelerator = new KeyStrokeMappings();
        }
        return compareUrlsAccelerator;
    }

    @NotNull
    public KeyStrokeMappings getRepositoryBrowserAccelerators() {
        if (repositoryBrowserAccelerators == null) {
            repositoryBrowserAccelerators = new KeyStrokeMappings();
        }
        return repositoryBrowserAccelerators;
    }

    @NotNull
    public KeyStrokeMappings getTransactionFrameAccelerators() {
        if (transactionFrameAccelerators == null) {
            transactionFrameAccelerators = new KeyStrokeMappings();
        }
        return transactionFrameAccelerators;
    }

    public void save() throws IOException {
        try {
            final Document doc = XmlDocumentFiles.toDocument(this, "Accelerators", codec);
            XmlDocumentFiles.writeFile(doc, file, "UTF-8");
        } catch (ConfigException e) {
            Log2.logException(e);
        }
    }

    /**
     * Builds a registry that also serves as the codec. The AllAccelerators type is created by a
     * factory that captures both the file and this registry, so objects read from disk are bound
     * like the fallback instance. KeyStrokeMappings then adds its own types.
     */
    private static ObjectCodec createCodec(File file) {
        final TypeRegistry registry = new TypeRegistry();
        registry.register("AllAccelerators", AcceleratorSettings.class, () -> new AcceleratorSettings(file, registry));
        KeyStrokeMappings.registerTypes(registry);

        return registry;
    }

    @Override
    public void accept(@NotNull ConfigWriter visitor) throws ConfigException {
        visitor.setNode("annotateAccelerators", annotateAccelerators);
        visitor.setNode("changeReportAccelerators", changeReportAccelerators);
        visitor.setNode("compareAccelerators", compareAccelerators);
        visitor.setNode("comparePropertiesAccelerators", comparePropertiesAccelerators);
        visitor.setNode("conflictSolverAccelerators", conflictSolverAccelerators);
        visitor.setNode("mainFrameAccelerators", mainFrameAccelerators);
        visitor.setNode("logAccelerators", logAccelerators);
        visitor.setNode("revisionGraphAccelerators", revisionGraphAccelerators);
        visitor.setNode("serverOutputAccelerators", serverOutputAccelerators);
        visitor.setNode("dryMergeAccelerators", dryMergeAccelerators);
        visitor.setNode("applyPatchAccelerators", applyPatchAccelerators);
        visitor.setNode("compareUrlsAccelerator", compareUrlsAccelerator);
        visitor.setNode("repositoryBrowserAccelerators", repositoryBrowserAccelerators);
        visitor.setNode("transactionFrameAccelerators", transactionFrameAccelerators);
    }

    @Override
    public void accept(@NotNull ConfigReader reader) throws ConfigException {
        annotateAccelerators = (KeyStrokeMappings) reader.getNode("annotateAccelerators", null);
        changeReportAccelerators = (KeyStrokeMappings) reader.getNode("changeReportAccelerators", null);
        compareAccelerators = (KeyStrokeMappings) reader.getNode("compareAccelerators", null);
        comparePropertiesAccelerators = (KeyStrokeMappings) reader.getNode("comparePropertiesAccelerators", null);
        conflictSolverAccelerators = (KeyStrokeMappings) reader.getNode("conflictSolverAccelerators", null);
        mainFrameAccelerators = (KeyStrokeMappings) reader.getNode("mainFrameAccelerators", null);
        logAccelerators = (KeyStrokeMappings) reader.getNode("logAccelerators", null);
        revisionGraphAccelerators = (KeyStrokeMappings) reader.getNode("revisionGraphAccelerators", null);
        serverOutputAccelerators = (KeyStrokeMappings) reader.getNode("serverOutputAccelerators", null);
        dryMergeAccelerators = (KeyStrokeMappings) reader.getNode("dryMergeAccelerators", null);
        applyPatchAccelerators = (KeyStrokeMappings) reader.getNode("applyPatchAccelerators", null);
        compareUrlsAccelerator = (KeyStrokeMappings) reader.getNode("compareUrlsAccelerator", null);
        repositoryBrowserAccelerators = (KeyStrokeMappings) reader.getNode("repositoryBrowserAccelerators", null);
        transactionFrameAccelerators = (KeyStrokeMappings) reader.getNode("transactionFrameAccelerators", null);
    }

}
