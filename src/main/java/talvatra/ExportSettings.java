/*
 * Remembers the export dialog's choices between uses and stores them through the config visitor.
 * The defaults are zip mode, with ignored files and directories included, no wipe and no file
 * names. The dialog reads these values in createContent and writes them back in performOk.
 */
package talvatra;

import java.io.File;

public final class ExportSettings implements Visitable {
  private boolean toZipFile = true;
  private File zipFileName;
  private File directoryName;
  private boolean wipeDirectory;
  private boolean includeIgnoredFiles = true;
  private boolean includeIgnoredDirectories = true;

  public ExportSettings() {
  }

  public boolean isToZipFile() {
    return this.toZipFile;
  }

  public void setToZipFile(boolean value) {
    this.toZipFile = value;
  }

  public File getZipFileName() {
    return this.zipFileName;
  }

  public void setZipFileName(File value) {
    this.zipFileName = value;
  }

  public File getDirectoryName() {
    return this.directoryName;
  }

  public void setDirectoryName(File value) {
    this.directoryName = value;
  }

  public boolean isWipeDirectory() {
    return this.wipeDirectory;
  }

  public void setWipeDirectory(boolean value) {
    this.wipeDirectory = value;
  }

  public boolean isIncludeIgnoredFiles() {
    return this.includeIgnoredFiles;
  }

  public void setIncludeIgnoredFiles(boolean value) {
    this.includeIgnoredFiles = value;
  }

  public boolean isIncludeIgnoredDirectories() {
    return this.includeIgnoredDirectories;
  }

  public void setIncludeIgnoredDirectories(boolean value) {
    this.includeIgnoredDirectories = value;
  }

  /**
   * Writes each choice under its own key; the reader below uses the same keys.
   */
  @Override
  public void accept(ConfigWriter configWriter) {
    if (configWriter == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      configWriter.setBoolean("toZipFile", this.toZipFile);
      SettingsCodec.putFile(configWriter, "zipFileName", this.zipFileName);
      SettingsCodec.putFile(configWriter, "directoryName", this.directoryName);
      configWriter.setBoolean("wipeDirectory", this.wipeDirectory);
      configWriter.setBoolean("includeIgnoredFiles", this.includeIgnoredFiles);
      configWriter.setBoolean("includeIgnoredDirectories", this.includeIgnoredDirectories);
    }
  }

  /**
   * Missing boolean keys keep their current values, but missing file keys reset to null. The file
   * fields are therefore always reassigned by a read.
   */
  @Override
  public void accept(ConfigReader configReader) throws ConfigException {
    if (configReader == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      this.toZipFile = configReader.getBoolean("toZipFile", this.toZipFile);
      this.zipFileName = SettingsCodec.getFile(configReader, "zipFileName", (File) null);
      this.directoryName = SettingsCodec.getFile(configReader, "directoryName", (File) null);
      this.wipeDirectory = configReader.getBoolean("wipeDirectory", this.wipeDirectory);
      this.includeIgnoredFiles = configReader.getBoolean("includeIgnoredFiles", this.includeIgnoredFiles);
      this.includeIgnoredDirectories = configReader.getBoolean("includeIgnoredDirectories", this.includeIgnoredDirectories);
    }
  }
}
