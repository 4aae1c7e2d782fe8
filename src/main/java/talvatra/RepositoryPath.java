/*
 * Represents a repository path as an immutable string that always starts with a slash and has no
 * trailing slash except at the root; parents, names, ancestry and relative paths are all derived
 * by slicing that string. Every new path goes through the private constructor, which throws on a
 * string that breaks this form, so fromString, append and join trim slashes from their input
 * first. A canonical flag marks lower-cased instances so toCanonical can return early, while
 * equals and hashCode look only at the text. Static checks tell whether a raw string is well
 * formed or valid before it is turned into a path.
 */
package talvatra;

import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A slash-separated path inside a repository, always starting with a slash.
 * 
 */
public class RepositoryPath {

	/**
	 * Root path of a repository.
	 */
	public static final RepositoryPath root = new RepositoryPath("/", true);
	/**
	 * The same instance as root, so comparing either one with == finds the root path.
	 */
	public static final RepositoryPath ROOT = root;

	/**
	 * Always starts with a slash and, except for the root "/", never ends with one; the
	 * constructor enforces this.
	 */
	private final String path;
	/**
	 * True when the path is already lower-cased, so toCanonical can return this instance.
	 */
	private final boolean canonical;

	private RepositoryPath(@NotNull String path, boolean canonical) {
		// Accepts "/" or "/a/b" but rejects "/a/" and anything not starting with a slash; an empty
		// string throws from charAt.
		if (path.charAt(0) == '/' && (path.length() == 1 || path.charAt(path.length() - 1) != '/')) {
			this.path = path;
			this.canonical = canonical;
			return;
		}
		// The UTF-8 bytes are included so invisible or look-alike characters in a bad path can be
		// told apart.
		throw new BugException(path + "\n" + TextHelper.appendBytes(path.getBytes(StandardCharsets.UTF_8), new StringBuilder()).toString());
	}

	@Override
	public final String toString() {
		return path;
	}

	@Override
	public final int hashCode() {
		// Uses the same field as equals, so equal paths share a hash code and can serve as map
		// keys.
		return this.path.hashCode();
	}

	@Override
	public final boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		// Exact class match keeps equals symmetric; the canonical flag is ignored, so equal text
		// means equal paths.
		if (obj.getClass() != this.getClass()) {
			return false;
		}
		RepositoryPath other = (RepositoryPath) obj;
		return this.path.equals(other.path);
	}

	public boolean isRoot() {
		// Only "/" has length one, since every other path is a slash followed by at least one
		// character.
		return path.length() == 1;
	}

	public RepositoryPath getTopLevel() {
		if (isRoot()) {
			return null;
		}
		// For "/a/b" the next slash is at 2, giving "/a"; for "/a" there is none and the whole
		// path is returned.
		int startIndex = path.indexOf('/', 1);
		// indexOf from index 1 returns either -1 or a value of at least 1, so this test catches
		// only the not-found case.
		if (startIndex <= 0) {
			startIndex = path.length();
		}
		return new RepositoryPath(path.substring(0, startIndex), false);
	}

	@NotNull
	public final String getName() {
		// Every path starts with a slash, so the index is at least 0 and the fallback below is
		// never taken; "/a/b" gives "b".
		int lastSlashIndex = path.lastIndexOf('/');
		if (lastSlashIndex < 0) {
			//noinspection ConstantConditions
			return path;
		}
		//noinspection ConstantConditions
		return path.substring(lastSlashIndex + 1);
	}

	@NotNull
	public final String getPath() {
		return path;
	}

	/**
	 * The last name of the path, as used for the directory it names.
	 */
	@NotNull
	public final String getDirectoryName() {
		return getName();
	}

	@NotNull
	public final String toPathString() {
		return path;
	}

	@NotNull
	public final String asString() {
		return path;
	}

	@NotNull
	public final String getPathString() {
		return path;
	}

	public final RepositoryPath getParent() {
		if (isRoot()) {
			return null;
		}
		int slashIndex = path.lastIndexOf('/');
		// A slash at index 0 means a top-level entry such as "/a", whose parent is the shared root
		// instance.
		return slashIndex == 0 ? root : new RepositoryPath(path.substring(0, slashIndex), false);
	}

	@NotNull
	public final RepositoryPath requireParent() {
		//noinspection ConstantConditions
		return Log2.requireNonNull(getParent());
	}

	@NotNull
	public String getRelativeString() {
		//noinspection ConstantConditions
		return path.substring(1);
	}

	public boolean isAncestorOf(@NotNull RepositoryPath descendant) {
		String descendantPath = descendant.path;
		// "/a" can only contain "/a/x", so the descendant needs at least one more character than
		// this path.
		if (descendantPath.length() < path.length() + 1) { // at least an additional slash
			return false;
		}
		if (!descendantPath.startsWith(path)) {
			return false;
		}
		// the ancestor path could have an ending slash already, otherwise we have to check it for the additional slash
		return path.endsWith("/") || descendantPath.charAt(path.length()) == '/';
	}

	public boolean isAncestorOrSelf(@NotNull RepositoryPath path) {
		// For the root "/" this is true for every path, since the root ends with a slash and
		// counts as ancestor of any longer path.
		return isAncestorOf(path) || equals(path);

	}

	@Nullable
	public RepositoryPath relativeTo(@NotNull RepositoryPath ancestor) {
		if (ancestor.isRoot()) {
			// Every path is already relative to the root, so the same instance comes back
			// unchanged.
			return this;
		}
		// Trailing slashes on both sides make "/ab" not match the ancestor "/a/" while "/a"
		// matches itself.
		String ancestorPath = SlashUtils.ensureTrailingSlash(ancestor.path);
		String currentPath = SlashUtils.ensureTrailingSlash(path);
		if (!currentPath.startsWith(ancestorPath)) {
			return null;
		}
		if (currentPath.length() == ancestorPath.length()) {
			// The path equals the ancestor, so the relative path is the root.
			return root;
		}
		// Keeps the ancestor's trailing slash as the new leading one: "/a/b/" relative to "/a/"
		// gives "/b/", then "/b".
		String relativeString = currentPath.substring(ancestorPath.length() - 1);
		return new RepositoryPath(relativeString.substring(0, relativeString.length() - 1), false);
	}

	@NotNull
	public RepositoryPath requireRelativeTo(@NotNull RepositoryPath ancestor) {
		//noinspection ConstantConditions
		return Log2.requireNonNull(relativeTo(ancestor));
	}

	@NotNull
	public String getRelativePathOrDot() {
		if (isRoot()) {
			return ".";
		}
		//noinspection ConstantConditions
		return path.substring(1);
	}

	/**
	 * A canonical result is flagged, so calling toCanonical on it again returns it without another
	 * copy; equals stays case-sensitive, so "/A" and "/a" differ until both are made canonical.
	 */
	@NotNull
	public RepositoryPath toCanonical() {
		// Lower-cases with the default locale, so the canonical form can differ between locales.
		return canonical ? this : new RepositoryPath(path.toLowerCase(), true);
	}

    private static boolean endsWithDoubleSlashFree(@NotNull String path) {
        // True only for a string that starts with a slash and holds no double slash; a single
        // trailing slash still passes.
        if (!path.startsWith("/")) {
            return false;
        }
        if (!TextHelper.contains(path, "//")) {
            return true;
        }
        return false;
    }

	public static boolean isWellFormed(@NotNull String path) {
        if (!path.startsWith("/")) {
            // A relative string is checked as if it were rooted.
            path = '/' + path;
        }
        // "a/b" is checked as "/a/b", and "/a//b" fails.
        return endsWithDoubleSlashFree(path);
    }

	public static boolean isValid(String path) {
		if (TextHelper.isEmpty(path)) {
			return false;
		}
		// A double slash fails here, before the character scan.
		if (!isWellFormed(path)) {
			return false;
		}
		// Any C0 control character (0x00 .. 0x1F)
		char lastChar = 0;
		// Tracks the previous character so that spaces next to slashes are found in a single pass.
		for (int i = 0, length = path.length(); i < length; ++i) {
			char c = path.charAt(i);
			if (c < 0x20) {
				return false;
			}
			if (c == '/') {
				// Rejects names ending in a space, such as "/a /b".
				if (lastChar == ' ') {
					return false;
				}
			}
			else if (c == ' ') {
				// Rejects names starting with a space, such as "/ a".
				if (lastChar == '/') {
					return false;
				}
			}
			lastChar = c;
		}
		// no trailing space
		if (lastChar == ' ') {
			return false;
		}
		// Padding with slashes lets "." and ".." be found as whole components even at the start or
		// end.
		String withSlashes = SlashUtils.ensureLeadingSlash(SlashUtils.ensureTrailingSlash(path));
		return !TextHelper.contains(withSlashes, "/./") && !TextHelper.contains(withSlashes, "/../");
	}

	@NotNull
	public static RepositoryPath fromString(@NotNull String path) {
		// Goes through append, so "a/b", "/a/b" and "/a/b/" all give "/a/b", while "/" and "."
		// give the root.
		return append(root, path);
	}

	@NotNull
	public static RepositoryPath join(@NotNull RepositoryPath prefix, @NotNull RepositoryPath suffix) {
		// Both parts have a leading slash and no trailing one, so plain concatenation gives a
		// well-formed path: "/a" and "/b/c" give "/a/b/c".
		if (prefix.isRoot()) {
			return suffix;
		}
		if (suffix.isRoot()) {
			return prefix;
		}
		Log2.assertTrue(!suffix.path.endsWith("/."));
		//noinspection ConstantConditions
		return new RepositoryPath(prefix.path + suffix.path, false);
	}

	@NotNull
	public static RepositoryPath append(@NotNull RepositoryPath prefix, @NotNull String suffix) {
		int startIndex = 0;
		// Only one leading and one trailing slash are stripped; a suffix such as "a//" keeps a
		// trailing slash, and the constructor then throws BugException.
		if (suffix.startsWith("/")) {
			++startIndex;
		}
		int endIndex = suffix.length();
		// The length check keeps a lone "/" as start 1, end 1, which counts as nothing to append.
		if (suffix.endsWith("/") && endIndex > 1) {
			--endIndex;
		}
		if (startIndex == endIndex) {
			// nothing to append
			return prefix;
		}
		// A lone "." appends nothing; ".." and "./x" are appended as text.
		if (startIndex == endIndex - 1 && suffix.charAt(startIndex) == '.') {
			// the suffix is actually a dot, stay on the prefix level
			return prefix;
		}
		String prefixPath = prefix.path;
		suffix = suffix.substring(startIndex, endIndex);
		// Only the root ends with a slash, so "/" plus "a" gives "/a" and "/x" plus "a" gives
		// "/x/a".
		boolean needsSlash = prefixPath.charAt(prefixPath.length() - 1) != '/';
		String newPath = prefixPath + (needsSlash ? "/" : "") + suffix;
		//noinspection ConstantConditions
		return new RepositoryPath(newPath, false);
	}

}
