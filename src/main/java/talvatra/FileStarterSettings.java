/*
 * Holds the external command used to start files, and stores it as a nested config node.
 */
package talvatra;

public final class FileStarterSettings implements Visitable {
  public static final LabeledOption DIRECTORY_PATH = new LabeledOption("directoryPath", "Directory Path");

  private ExternalCommand fileStarter;

  public FileStarterSettings() {
  }

  /**
   * Created lazily, so this never returns null, even after a read found no node.
   */
  public ExternalCommand getFileStarter() {
    if (fileStarter == null) {
      fileStarter = new ExternalCommand();
    }

    return fileStarter;
  }

  @Override
  public void accept(ConfigWriter configWriter) throws ConfigException {
    if (configWriter == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      // Writing through the getter means a node is always written, even if none was read.
      configWriter.setNode("fileStarter", this.getFileStarter());
    }
  }

  @Override
  public void accept(ConfigReader configReader) throws ConfigException {
    if (configReader == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      // Stores null when the node is missing; the getter then supplies a new ExternalCommand.
      this.fileStarter = (ExternalCommand)configReader.getNode("fileStarter", (Visitable)null);
    }
  }
}
