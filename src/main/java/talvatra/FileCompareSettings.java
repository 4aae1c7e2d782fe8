/*
 * Holds one file compare configuration and turns it into runnable actions. It stores a
 * comma-separated file pattern, a mode (0 default, 1 external, 2 file pattern) and one
 * ExternalCommand that both command modes use. The factory methods bind the variable constants to
 * concrete file values and wrap the command in a Launchable, and the editor page and command
 * editor use the same constants. The two accept methods write and read these fields through the
 * config writer and reader.
 */
package talvatra;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import com.miratra.app.gui.GuiText;

public final class FileCompareSettings implements Visitable {

  /**
   * Variable definitions used in command arguments; the factories bind them through putInto.
   */
  public static final LabeledOption leftFileVariable = new LabeledOption("leftFile", FileCompareMessages.getLeftFileDescription());
  public static final LabeledOption rightFileVariable = new LabeledOption("rightFile", FileCompareMessages.getRightFileDescription());
  public static final LabeledOption leftEncodingVariable = new LabeledOption("leftEncoding", FileCompareMessages.getLeftEncodingDescription());
  public static final LabeledOption rightEncodingVariable = new LabeledOption("rightEncoding", FileCompareMessages.getRightEncodingDescription());
  public static final LabeledOption leftTitleVariable = new LabeledOption("leftTitle", FileCompareMessages.getLeftTitleDescription());
  public static final LabeledOption rightTitleVariable = new LabeledOption("rightTitle", FileCompareMessages.getRightTitleDescription());
  public static final LabeledOption fileVariable = new LabeledOption("file", FileCompareMessages.getFileDescription());

  /**
   * New settings match every name until a pattern is set.
   */
  private String filePattern = "*";
  /**
   * 0 means default, 1 external and 2 file pattern; it starts at 0, so new settings use default
   * compare.
   */
  private int compareType;
  /**
   * Created lazily by getExternalCompare; it can be null after reading a config.
   */
  private ExternalCommand externalCompare;

  /**
   * The command is stored as given. A false flag leaves default mode, so this factory never
   * selects file-pattern mode.
   */
  public static FileCompareSettings create(final ExternalCommand externalCompare, final boolean useExternalCompare) {
    if (externalCompare == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    final FileCompareSettings compareSettings = new FileCompareSettings();
    compareSettings.externalCompare = externalCompare;
    if (useExternalCompare) {
      compareSettings.setExternalCompare();
    }
    return compareSettings;
  }

  /**
   * Binds the six variables (absolute file paths, encodings and titles) into a new map. The
   * command is taken regardless of compareType, so choosing the mode is left to the caller.
   */
  public static Launchable createTwoFileAction(final FileCompareSettings compareSettings,
                                                final File leftFile, final String leftFileEncoding, final String leftFileTitle,
                                                final File rightFile, final String rightFileEncoding, final String rightFileTitle,
                                                final Callbacks callbacks, final DialogDisplayer parentDialogDisplayer) {
    if (compareSettings == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (leftFile == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    if (leftFileEncoding == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    }
    if (leftFileTitle == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
    }
    if (rightFile == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
    }
    if (rightFileEncoding == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
    }
    if (rightFileTitle == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "6"));
    }
    if (callbacks == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "7"));
    }
    if (parentDialogDisplayer == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "8"));
    }
    final ExternalCommand externalFileCompare = compareSettings.getExternalCompare();
    final Map variables = new HashMap();
    leftFileVariable.putInto(leftFile.getAbsolutePath(), variables);
    leftEncodingVariable.putInto(leftFileEncoding, variables);
    leftTitleVariable.putInto(leftFileTitle, variables);
    rightFileVariable.putInto(rightFile.getAbsolutePath(), variables);
    rightEncodingVariable.putInto(rightFileEncoding, variables);
    rightTitleVariable.putInto(rightFileTitle, variables);
    return new TwoFileCompareAction(externalFileCompare, variables, parentDialogDisplayer, callbacks);
  }

  /**
   * Binds only the file variable, as the file's absolute path.
   */
  public static Launchable createSingleFileAction(final FileCompareSettings compareSettings, final File file,
                                                   final Callbacks callbacks, final DialogDisplayer parentDialogDisplayer) {
    if (compareSettings == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (file == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    if (callbacks == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    }
    if (parentDialogDisplayer == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
    }
    final ExternalCommand externalFileCompare = compareSettings.getExternalCompare();
    final Map variables = new HashMap();
    fileVariable.putInto(file.getAbsolutePath(), variables);
    return new SingleFileCompareAction(externalFileCompare, variables, parentDialogDisplayer, callbacks);
  }

  /**
   * Never returns null; the same instance is returned each time, so edits made through it change
   * these settings.
   */
  public ExternalCommand getExternalCompare() {
    if (externalCompare == null) {
      externalCompare = new ExternalCommand();
    }
    return externalCompare;
  }

  public boolean isDefaultCompare() {
    return compareType == 0;
  }

  public boolean isExternalCompare() {
    return compareType == 1;
  }

  public boolean isFilePatternCompare() {
    return compareType == 2;
  }

  public void setDefaultCompare() {
    compareType = 0;
  }

  public void setExternalCompare() {
    compareType = 1;
  }

  public void setFilePatternCompare() {
    compareType = 2;
  }

  public String getFilePattern() {
    return filePattern;
  }

  public void setFilePattern(final String filePattern) {
    this.filePattern = filePattern;
  }

  /**
   * Matching is delegated to a CharValue built from the normalized pattern with comma as
   * separator, as in "*.txt, *.html".
   */
  public boolean matchesFilePattern(final String fileName) {
    final CharValue pattern = new CharValue(GuiText.normalize(filePattern), ',');
    return pattern.matches(fileName);
  }

  @Override
  public void accept(final ConfigWriter writer) throws ConfigException {
    if (writer == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    writer.setString("filePattern", filePattern);
    writer.setInteger("compareType", compareType);
    // getExternalCompare creates the command if needed, so a command node is always written.
    writer.setNode("externalFileCompare", getExternalCompare());
  }

  @Override
  public void accept(final ConfigReader reader) throws ConfigException {
    if (reader == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    // A missing pattern keeps the current value, and a missing type reads as -1.
    filePattern = reader.getString("filePattern", filePattern);
    compareType = reader.getInteger("compareType", -1);

    // older settings only stored whether the external compare is used
    if (!Ranges.isInRangeLong(0, compareType, 2)) {
      // Any type outside 0..2, including the -1 for a missing entry, falls back to the old
      // boolean. Its default isExternalCompare() is checked against the out-of-range value and is
      // false, so a missing boolean also yields 0.
      compareType = reader.getBoolean("useExternalCompare", isExternalCompare()) ? 1 : 0;
    }
    // This replaces the command and may set it to null; getExternalCompare recreates one later.
    externalCompare = (ExternalCommand)reader.getNode("externalFileCompare", null);

    // A stored command without a command path forces default mode.
    if (externalCompare != null && externalCompare.getCommand() == null) {
      compareType = 0;
    }
  }
}
