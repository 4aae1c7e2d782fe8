/*
 * Holds the transaction window's persisted state, namely watched locations, display settings and
 * seen revisions, and reads and writes it as an XML file. open reads the file through a type
 * registry built for it; when the file is missing or cannot be read it returns an empty storage,
 * after backing up a corrupt file. The getters create missing parts lazily, and save writes the
 * whole tree back to the same file in UTF-8.
 */
package talvatra;

import java.io.File;
import java.io.IOException;
import java.util.Set;

public final class TransactionStorage implements Visitable {

  private static final Logger2 LOG = Loggers.getLogger("talvatra.transactions");

  // State
  private final File file;
  private final ObjectCodec registry;

  // State
  private TransactionLocationList locations;
  private TransactionDisplaySettings displaySettings;

  // State
  private SeenRevisions seenRevisions;


  public static TransactionStorage open(File file, Set warningListeners) {
    if (file == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0")); // NOI18N
    }
    if (warningListeners == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1")); // NOI18N
    }

    final ObjectCodec registry = createRegistry(file);
    if (FileSystemUtils.fileExists(file, true)) {
      try {
        // The registry's factory for TransactionPreferences builds the root object, so the result
        // is bound to the same file and registry.
        return (TransactionStorage) XmlDocumentFiles.fromDocument(XmlDocumentFiles.readFile(file), registry, XmlDescriptionErrorHandler.getInstance());
      }
      catch (ConfigException | IOException | XmlLookupException e) {
        // A file that fails to read is backed up and reported to warningListeners, then an empty
        // storage replaces it below.
        ExceptionReporter.backupCorruptFileAndRecord(e, file, LOG, warningListeners);
      }
    }
    return new TransactionStorage(file, registry);
  }

  private TransactionStorage(final File file, final ObjectCodec registry) {
    if (file == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0")); // NOI18N
    }
    if (registry == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1")); // NOI18N
    }

    // Only seen revisions are created here; locations and display settings stay null until a
    // getter or the reader fills them.
    seenRevisions = new SeenRevisions();

    this.file = file;
    this.registry = registry;
  }

  public TransactionDisplaySettings getDisplaySettings() {
    if (displaySettings == null) {
      displaySettings = new TransactionDisplaySettings();
    }
    return displaySettings;
  }

  public TransactionLocationList getLocations() {
    if (locations == null) {
      locations = new TransactionLocationList();
    }
    return locations;
  }

  public SeenRevisions getSeenRevisions() {
    if (seenRevisions == null) {
      seenRevisions = new SeenRevisions();
    }
    return seenRevisions;
  }


  public ObjectCodec getRegistry() {
    return registry;
  }

  public void save() throws IOException {
    // A ConfigException during serialization is logged and not rethrown, so callers only see
    // IOException from writing the file.
    try {
      XmlDocumentFiles.writeFile(XmlDocumentFiles.toDocument(this, "Transactions", registry), file, "UTF-8");
    }
    catch (ConfigException e) {
      Log2.logException(e);
    }
  }

  private static ObjectCodec createRegistry(final File file) {
    final TypeRegistry registry = new TypeRegistry();
    TransactionLocationList.registerTypes(registry);
    TransactionDisplaySettings.register(registry);
    // The factory captures file and registry, so storages created while reading share them with
    // open.
    registry.register("TransactionPreferences", TransactionStorage.class, () -> new TransactionStorage(file, registry));
    registry.register("SuTransactionFrameSeenRevisions", SeenRevisions.class, () -> new SeenRevisions());
    return registry;
  }

  @Override
  public void accept(ConfigWriter writer) throws ConfigException {
    if (writer == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0")); // NOI18N
    }

    // Writes the fields directly rather than through the lazy getters, so a part never created is
    // passed as null.
    writer.setNode("locations", locations); // NON-NLS
    writer.setNode("displaySettings", displaySettings); // NON-NLS
    writer.setNode("seenRevisions", seenRevisions); // NON-NLS
  }

  @Override
  public void accept(ConfigReader reader) throws ConfigException {
    if (reader == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0")); // NOI18N
    }

    locations = (TransactionLocationList) reader.getNode("locations", locations); // NON-NLS
    displaySettings = (TransactionDisplaySettings) reader.getNode("displaySettings", displaySettings); // NON-NLS
    seenRevisions = (SeenRevisions) reader.getNode("seenRevisions", seenRevisions); // NON-NLS
  }
}
