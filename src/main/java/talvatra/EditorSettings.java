/*
 * Holds editor settings: an editor list, a directory command node and the limit on files opened at
 * once. It moves them through the Visitable reader and writer. Reading fills all three, while
 * writing stores only the limit.
 */
package talvatra;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class EditorSettings implements Visitable {
  public static Visitable create() {
    return new EditorSettings();
  }

  public static EditorSettings createWithDefaults() {
    return new EditorSettings();
  }

  private final List editors = new ArrayList();
  private FileStarterSettings directoryCommand;
  private int maxOpenFiles = 10;

  private EditorSettings() {
  }

  @NotNull
  public List getEditors() {
    return this.editors;
  }

  public FileStarterSettings getDirectoryCommand() {
    return this.directoryCommand;
  }

  public int getMaxOpenFiles() {
    return this.maxOpenFiles;
  }

  public void setMaxOpenFiles(int value) {
    // Bounds 1 and 100 are handed to Ranges.clampInt. MaxFilesPanel's spinner uses the same pair.
    this.maxOpenFiles = Ranges.clampInt(1, value, 100);
  }

  @Override
  public void accept(@NotNull ConfigWriter writer) {
    writer.setInteger("maximumNumberOfFilesToOpenAtOnce", this.maxOpenFiles);
  }

  @Override
  public void accept(@NotNull ConfigReader reader) throws ConfigException {
    // The current limit is the fallback, and the read value goes through setMaxOpenFiles, so it
    // gets the same bounds as a direct set.
    this.setMaxOpenFiles(reader.getInteger("maximumNumberOfFilesToOpenAtOnce", this.maxOpenFiles));
    reader.getCollectionStrict("editorList", this.editors);
    this.directoryCommand = (FileStarterSettings)reader.getNode("directoryCommand", (Visitable)null);
  }
}
