package talvatra;

import java.io.File;

public abstract class PathCanonicalizer {

	public static final PathCanonicalizer CASE_SENSITIVE = new CaseSensitiveCanonicalizer();
	public static final PathCanonicalizer CASE_INSENSITIVE = new CaseInsensitiveCanonicalizer();

	public static PathCanonicalizer forFileSystem(File workingDirectory) {
		// If the upper- and lower-case forms of the working directory are equal as Files, the file
		// system ignores case.
		File upperCasePath = new File(workingDirectory.getAbsolutePath().toUpperCase());
		File lowerCasePath = new File(workingDirectory.getAbsolutePath().toLowerCase());
		return upperCasePath.equals(lowerCasePath) ? CASE_INSENSITIVE : CASE_SENSITIVE;
	}

	/**
	 * Package-private, so the only implementations are the two in this package.
	 */
	PathCanonicalizer() {
	}

	/**
	 * Converts the provided path into another normal form, which may be used to compare/sort paths faster and more
	 * reliable.
	 * <p>Implementations may return the provided path instance if it is already a canonical path, e.g., repository or
	 * file system independent path.</p>
	 *
	 * @return The specified path in normal form.
	 */
	public abstract RepositoryPath canonicalize(RepositoryPath path);

}
