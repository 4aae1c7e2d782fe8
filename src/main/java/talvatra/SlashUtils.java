/*
 * String helpers that add a leading or trailing slash, or remove one leading slash, returning the
 * input unchanged when it already conforms.
 */
package talvatra;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public final class SlashUtils {

	@NotNull
	public static String ensureLeadingSlash(@NotNull String path) {
		if (path.startsWith("/")) {
			return path;
		}
		return '/' + path;
	}

	@NotNull
	public static String stripLeadingSlash(@NotNull String path) {
		// Either the platform separator or '/' triggers removal, but the number of characters
		// removed is always File.separator.length().
		if (path.startsWith(File.separator) || path.startsWith("/")) {
			return path.substring(File.separator.length(), path.length());
		}
		return path;
	}

	@NotNull
	public static String ensureTrailingSlash(@NotNull String path) {
		if (path.endsWith("/")) {
			return path;
		}
		return path + '/';
	}

}
