/*
 * Expands a leading variable prefix in a path string into an absolute directory and builds a File
 * from the result. For the reverse direction, toVariableString hands an absolute path to a
 * PathAliases table that holds the installation and settings directories as aliases. Prefixes are
 * tested in a fixed order and the first match wins. A path with no matching prefix is used
 * unchanged.
 */
package talvatra;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * Maps paths with ${talvatra.installation}, ${talvatra.settings}, ${talvatra.home} or "~/"
 * prefixes to absolute files, and absolute files back to variable strings.
 */
public final class PathResolver implements PathMapper {

	private final String installationPath;
	private final String settingsPath;
	private final PathAliases macros;

	public PathResolver(final AppPaths dirs) {
		installationPath = dirs.getDataDir().getAbsolutePath();
		settingsPath = dirs.getSettingsDir().getAbsolutePath();

		macros = PathAliases.createDefault();
		macros.addAlias("${talvatra.installation}", installationPath);
		macros.addAlias("${talvatra.settings}", settingsPath);
	}

	@NotNull
	@Override
	public File resolve(@NotNull String path) {
		// The prefix is cut off by its length, so the separator after it stays. For example,
		// ${talvatra.installation}/lib with installation path /opt/app becomes /opt/app/lib.
		if (path.startsWith("${talvatra.installation}")) {
			path = installationPath + path.substring("${talvatra.installation}".length());
		} else if (path.startsWith("${talvatra.settings}")) {
			path = settingsPath + path.substring("${talvatra.settings}".length());
		} else if (macros.getAliases().contains("~") && path.startsWith("~/")) {
			path = Settings.userHome + path.substring(1);
		} else if (path.startsWith("${talvatra.home}")) {
			path = settingsPath + path.substring("${talvatra.home}".length());
		} else if (path.startsWith("/${talvatra.home}")) {
			path = settingsPath + path.substring("${talvatra.home}".length() + 1);
		}

		final File file = new File(path);
		return file;
	}

	@NotNull
	@Override
	public String toVariableString(@NotNull File path) {
		final String variable = macros.resolve(path.getAbsolutePath());
		return variable;
	}
}
