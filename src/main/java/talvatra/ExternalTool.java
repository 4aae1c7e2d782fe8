/*
 * Describes one external tool: a menu name, an optional keystroke, a file pattern, whether it
 * handles files, directories or both, whether the Open command may use it, and the ExternalCommand
 * to run. The pattern string is kept alongside a transient matcher that setFilePattern rebuilds.
 * The matcher therefore exists only after setFilePattern has run; create and reading a stored
 * configuration both call it. The two accept methods write and read the persisted form, and
 * registerTypes binds the type names used in that form to factories.
 */
package talvatra;

import java.io.File;
import java.util.Map;

import com.miratra.app.gui.KeyStroke;
import com.miratra.app.gui.PatternUtils;

public final class ExternalTool implements Visitable {
  /**
   * These are the variable keys a command may reference; the edit page requires its known-key set
   * to contain all three.
   */
  public static final LabeledOption FILE_PATH_KEY = new LabeledOption("filePath",
    "File or Directory Path");

  public static final LabeledOption FILE_URI_KEY = new LabeledOption("fileUri",
    "File or Directory URI");

  public static final LabeledOption ENCODING_KEY = new LabeledOption("encoding",
    "Encoding");

  private String name;
  private String filePattern;
  private Boolean forFilesNotDirectories;
  private ExternalCommand fileStarter;
  /**
   * Not persisted. It is null for tools made by the no-argument constructor, and matches returns
   * false for such tools.
   */
  private transient CompiledMatcher patternMatcher;
  private boolean useForOpen;
  private KeyStroke keystroke;

  /**
   * Sets the pattern "*" through setFilePattern so the matcher is built; the file starter stays
   * null until getFileStarter is first called.
   */
  public static ExternalTool create(final String name, final boolean useForOpen,
      final Boolean forFilesNotDirectories) {
    final ExternalTool result = new ExternalTool();

    result.setName(name);
    result.setUseForOpen(useForOpen);
    result.setFilePattern("*");
    result.setForFilesNotDirectories(forFilesNotDirectories);
    return result;
  }

  public static ExternalTool createWithStarter(final String name, final String command,
      final String parameters, final boolean useForOpen, final Boolean forFilesNotDirectories) {
    final ExternalTool result = create(name, useForOpen, forFilesNotDirectories);

    result.getFileStarter().setCommand(command);
    result.getFileStarter().setParameters(parameters);
    return result;
  }

  /**
   * A tool without name, pattern and command; in the tools list it stands for a group separator.
   */
  public static ExternalTool createSeparator() {
    return new ExternalTool();
  }

  public static ExternalTool createDefaultOpen() {
    final ExternalTool result = create("Open File", true, Boolean.TRUE);

    result.setSystemOpenDefault();
    return result;
  }

  /**
   * Looks up the path under FILE_PATH_KEY's key and returns FileUtils3.nearestDirectory of it, or
   * null when the map holds no path.
   */
  public static File resolveFile(final Map map) {
    final String filePath = (String) map.get(FILE_PATH_KEY.getKey());

    if (filePath == null) {
      return null;
    } else {
      return FileUtils3.nearestDirectory(new File(filePath));
    }
  }

  public static void registerTypes(final TypeRegistry registry) {
    registry.register("Editor", ExternalTool.class, new ExternalToolFactory());
    registry.register("FileStarter", ExternalCommand.class, new FileStarterFactory());
  }

  public String getName() {
    return name;
  }

  public void setName(final String name) {
    this.name = name;
  }

  public KeyStroke getKeystroke() {
    return keystroke;
  }

  public void setKeystroke(final KeyStroke keystroke) {
    this.keystroke = keystroke;
  }

  public String getFilePattern() {
    return filePattern;
  }

  /**
   * A null pattern becomes "*". The matcher is rebuilt on every call from the normalized pattern
   * and ',', so it stays in step with filePattern.
   */
  public void setFilePattern(String filePattern) {
    if (filePattern == null) {
      filePattern = "*";
    }

    this.filePattern = filePattern;
    this.patternMatcher = new CharValue(PatternUtils.normalize(filePattern),
      ',');
  }

  /**
   * The command is created on first access, with FILE_PATH_KEY's localized text as its parameters.
   * Any caller, such as getDisplayText, therefore ends the case where matches returns false for
   * lack of a starter.
   */
  public ExternalCommand getFileStarter() {
    if (fileStarter == null) {
      fileStarter = new ExternalCommand();
      fileStarter.setParameters(FILE_PATH_KEY.getLocalizedText());
    }

    return fileStarter;
  }

  public Boolean getForFilesNotDirectories() {
    return forFilesNotDirectories;
  }

  public void setForFilesNotDirectories(final Boolean forFilesNotDirectories) {
    this.forFilesNotDirectories = forFilesNotDirectories;
  }

  public boolean isUseForOpen() {
    return useForOpen;
  }

  public void setUseForOpen(final boolean useForOpen) {
    this.useForOpen = useForOpen;
  }

  /**
   * Joins command and parameters with one space; empty parameters leave only the command, so
   * "edit" with "" gives "edit".
   */
  public String getDisplayText() {
    final StringBuilder result = new StringBuilder();

    result.append(getFileStarter().getCommand());

    final String parameters = getFileStarter().getParameters();

    if (parameters.length() > 0) {
      result.append(" ");
      result.append(parameters);
    }

    return result.toString();
  }

  /**
   * A path matches only when the pattern matches, a file starter exists and the kind fits. A null
   * forFilesNotDirectories accepts both kinds; otherwise it must equal file, so TRUE with file
   * false gives false.
   */
  public boolean matches(final String path, final boolean file) {
    if (patternMatcher != null && patternMatcher.matches(path)) {
      if (fileStarter == null) {
        return false;
      }

      return forFilesNotDirectories == null || forFilesNotDirectories.booleanValue() == file;
    }

    return false;
  }

  /**
   * Prefixes "*" for tools the Open command may use, so "Open File" becomes "*Open File".
   */
  public String getAcceleratedName() {
    final StringBuilder result = new StringBuilder();

    if (useForOpen) {
      result.append("*");
    }

    result.append(name);
    return result.toString();
  }

  /**
   * Pattern "*" reads as "All", and a non-null kind appends "files" or "directories". So "*.png"
   * with FALSE gives "*.png directories", and "*" with null gives "All".
   */
  public String getHandlesText() {
    final StringBuilder text = new StringBuilder();

    if ("*".equals(filePattern)) {
      text.append("All");
    } else {
      text.append(filePattern);
    }

    if (forFilesNotDirectories != null) {
      text.append(' ');
      text.append(forFilesNotDirectories.booleanValue() ? "files" : "directories");
    }

    return text.toString();
  }

  /**
   * Chooses the operating system's own opener: rundll32 with the URL.DLL handler on Windows,
   * /usr/bin/open on macOS and xdg-open otherwise. Each one is passed the file path variable.
   */
  private void setSystemOpenDefault() {
    final ExternalCommand fileStarter = getFileStarter();

    if (SystemInfo.isWindows()) {
      fileStarter.setCommand("rundll32.exe");
      fileStarter.setParameters("URL.DLL,FileProtocolHandler " + FILE_PATH_KEY.getLocalizedText());
    } else if (SystemInfo.isMac()) {
      fileStarter.setCommand("/usr/bin/open");
      fileStarter.setParameters(FILE_PATH_KEY.getLocalizedText());
    } else {
      fileStarter.setCommand("xdg-open");
      fileStarter.setParameters(FILE_PATH_KEY.getLocalizedText());
    }
  }

  @Override
  public void accept(@org.jetbrains.annotations.NotNull
  final ConfigWriter configWriter) throws ConfigException {
    configWriter.setString("name", name);
    KeyStroke.write("keystroke", keystroke, configWriter);
    configWriter.setBoolean("useForOpen", useForOpen);
    configWriter.setString("filePattern", filePattern);
    // fileStarter is written as it stands, which is null if getFileStarter was never called.
    configWriter.setNode("fileStarter", fileStarter);
    configWriter.setNullableBoolean("forFilesNotDirectories", forFilesNotDirectories);
  }

  @Override
  public void accept(@org.jetbrains.annotations.NotNull
  final ConfigReader configReader) throws ConfigException {
    name = configReader.getString("name", null);
    keystroke = KeyStroke.read("keystroke", configReader);
    useForOpen = configReader.getBoolean("useForOpen", true);
    // Uses setFilePattern rather than a field assignment so the transient matcher is rebuilt; a
    // missing pattern becomes "*".
    setFilePattern(configReader.getString("filePattern", null));
    fileStarter = (ExternalCommand) configReader.getNode("fileStarter", null);

    // The systemOpenOrEdit flag is used only when no fileStarter node is stored. If systemEdit is
    // true, the command becomes "edit" with the default parameters; otherwise it becomes the
    // system opener.
    if (fileStarter == null && configReader.getBoolean("systemOpenOrEdit", false)) {
      final ExternalCommand fileStarter = getFileStarter();
      final boolean editor = configReader.getBoolean("systemEdit", false);

      if (editor) {
        fileStarter.setCommand("edit");
      } else {
        setSystemOpenDefault();
      }
    }

    // A missing value defaults to TRUE (files only), just as useForOpen defaults to true above.
    forFilesNotDirectories = configReader.getNullableBoolean("forFilesNotDirectories", Boolean.TRUE);
  }
}
