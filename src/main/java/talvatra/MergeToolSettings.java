/*
 * Holds the merge-tool preferences: a file pattern, a flag for using an external tool, and that
 * tool's command. runExternalTool fills a variable map from the conflict files under the
 * LabeledOption keys. It then passes the map, wrapped as a resolver, to the command's execute. The
 * two accept overloads write and read the same three node names, so those names must stay in step.
 */
package talvatra;

import com.miratra.app.gui.Patterns;
import java.util.HashMap;
import java.util.Map;

public final class MergeToolSettings implements Visitable
{
	/**
	 * Each option pairs a variable key with a label; runExternalTool uses the keys to name the
	 * values handed to the external command.
	 */
	public static final LabeledOption LEFT_FILE = new LabeledOption("leftFile", ConflictSolverLabels.getLeftFileLabel());
	public static final LabeledOption LEFT_TITLE = new LabeledOption("leftTitle", ConflictSolverLabels.getLeftTitleLabel());
	public static final LabeledOption RIGHT_FILE = new LabeledOption("rightFile", ConflictSolverLabels.getRightFileLabel());
	public static final LabeledOption RIGHT_TITLE = new LabeledOption("rightTitle", ConflictSolverLabels.getRightTitleLabel());
	public static final LabeledOption MERGED_FILE = new LabeledOption("mergedFile", ConflictSolverLabels.getMergedFileLabel());
	public static final LabeledOption MERGED_TITLE = new LabeledOption("mergedTitle", ConflictSolverLabels.getMergedTitleLabel());
	public static final LabeledOption BASE_FILE = new LabeledOption("baseFile", ConflictSolverLabels.getBaseFileLabel());
	public static final LabeledOption ENCODING = new LabeledOption("encoding", ConflictSolverLabels.getEncodingLabel());

	/**
	 * Builds settings that keep the default "*" pattern and take the given flag and command
	 * directly, without the setters.
	 */
	public static MergeToolSettings create(boolean useExternalTool, ExternalCommand mergeCommand)
	{
		MergeToolSettings mergeToolSettings = new MergeToolSettings();
		mergeToolSettings.useExternal = useExternalTool;
		mergeToolSettings.externalTool = mergeCommand;
		if (mergeToolSettings == null)
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		return mergeToolSettings;
	}

	/**
	 * Default "*"; matchesFilePattern normalizes it through Patterns before matching.
	 */
	private String filePattern = "*";
	private boolean useExternal;
	private ExternalCommand externalTool;

	/**
	 * Created lazily, so this never returns null and accept(ConfigWriter) always has a node to
	 * write.
	 */
	public ExternalCommand getExternalTool()
	{
		if (externalTool == null)
			externalTool = new ExternalCommand();
		return externalTool;
	}

	public boolean isUseExternal()
	{
		return useExternal;
	}

	public void setUseExternal(boolean useExternalTool)
	{
		useExternal = useExternalTool;
	}

	public String getFilePattern()
	{
		return filePattern;
	}

	public void setFilePattern(String filePattern)
	{
		this.filePattern = filePattern;
	}

	public boolean matchesFilePattern(String localAbsolutePath)
	{
		return new CharValue(Patterns.normalize(filePattern), ',').matches(localAbsolutePath);
	}

	public boolean runExternalTool(ConflictFiles conflictFiles, String str, String currentDirectory, Callbacks refGuard, DialogDisplayer dialogEnvironment)
	{
		// Every argument except currentDirectory is checked for null; the number in each message
		// is the parameter position.
		if (conflictFiles == null)
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
		if (str == null)
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
		if (refGuard == null)
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"3"}));
		if (dialogEnvironment == null)
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"4"}));
		Map variables = new HashMap();
		// The mapping as written: the left variables get the base file and title, the right ones
		// the local file and title, the merged ones the remote file and title, and the base file
		// variable gets the merged file.
		LEFT_FILE.putInto(conflictFiles.getBaseFile().getAbsolutePath(), variables);
		LEFT_TITLE.putInto(conflictFiles.getBaseTitle(), variables);
		RIGHT_FILE.putInto(conflictFiles.getLocalFile().getAbsolutePath(), variables);
		RIGHT_TITLE.putInto(conflictFiles.getLocalTitle(), variables);
		MERGED_FILE.putInto(conflictFiles.getRemoteFile().getAbsolutePath(), variables);
		MERGED_TITLE.putInto(conflictFiles.getRemoteTitle(), variables);
		// The merged file may be null; in that case no base-file variable is set.
		if (conflictFiles.getMergedFile() != null)
			BASE_FILE.putInto(conflictFiles.getMergedFile().getAbsolutePath(), variables);
		ENCODING.putInto(str, variables);
		ConfigResolver configResolver = CollectionUtils.converterOf(variables);
		return getExternalTool().execute(configResolver, false, currentDirectory, null, null, dialogEnvironment, refGuard);
	}

	public void accept(ConfigWriter writer)
			throws ConfigException
	{
		if (writer == null)
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
		writer.setString("filePattern", filePattern);
		writer.setBoolean("useExternal", useExternal);
		writer.setNode("externalTool", getExternalTool());
	}

	public void accept(ConfigReader reader)
			throws ConfigException
	{
		if (reader == null)
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
		// Missing keys keep the current values, which act as defaults.
		filePattern = reader.getString("filePattern", filePattern);
		useExternal = reader.getBoolean("useExternal", useExternal);
		// The stored node replaces the tool outright. If there is none, the tool becomes null and
		// external use is switched off, and a later getExternalTool creates an empty command.
		externalTool = (ExternalCommand) reader.getNode("externalTool", null);
		if (externalTool == null)
			useExternal = false;
	}
}
