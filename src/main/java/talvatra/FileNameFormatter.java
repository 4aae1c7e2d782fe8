/*
 * Static helpers that convert between repository paths, strings and absolute files. They list
 * ancestors and components, find common ancestors, strip slashes or build case masks, and express
 * one file relative to another as a repository path. commonAncestor and joinAll build on
 * relativeToPath, while relativize compares the absolute path strings produced by
 * getNormalizedPath by prefix.
 */
package talvatra;

import java.io.File;
import java.nio.file.InvalidPathException;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Handles {@link RepositoryPath}s derived from well formed and valid paths.
 * 
 */
public class FileNameFormatter {

	private static final Logger2 logger = Loggers.getLogger("talvatra.path.util");

	private static final RepositoryPath DOT = RepositoryPath.fromString(".");
	private static final RepositoryPath DOT_DOT = RepositoryPath.fromString("..");

	/**
	 * Walks getParent until it yields null, inserting each parent at the front, so the list runs
	 * from the outermost ancestor down to the path itself, which is always last.
	 */
	public static List<RepositoryPath> getAncestors(@NotNull RepositoryPath path) {
		List<RepositoryPath> result = new ArrayList<RepositoryPath>();
		result.add(path);
		for (RepositoryPath parent = path.getParent(); parent != null; parent = parent.getParent()) {
			result.add(0, parent);
		}
		return result;
	}

	/**
	 * Repeatedly takes the top-level segment, records its name and continues with the remainder
	 * relative to that segment, stopping once no top level is left.
	 */
	public static List<String> getComponents(@NotNull RepositoryPath path) {
		List<String> result = new ArrayList<String>();
		RepositoryPath processedPath = path;
		while (processedPath.getTopLevel() != null) {
			//noinspection ConstantConditions
			result.add(processedPath.getTopLevel().getName());
			processedPath = processedPath.relativeTo(processedPath.getTopLevel());
		}
		return result;
	}

	/** Returns the common ancestor of all paths. */
	@Nullable
	public static RepositoryPath joinAll(List<RepositoryPath> paths) {
		// Folds the list pairwise through commonAncestor; an empty list yields null and a single
		// path is returned as is.
		RepositoryPath result = null;
		for (RepositoryPath path : paths) {
			if (result == null) {
				result = path;
			} else {
				result = commonAncestor(result, path);
			}
		}
		return result;
	}

	public static String toRelativeString(RepositoryPath path) {
		return stripRootSlash(path.getPath());
	}

	/**
	 * Removes at most one leading slash; an empty result, as from "/" or "", becomes "." so the
	 * root still has a printable form.
	 */
	public static String stripRootSlash(String p) {
		if (p.startsWith("/")) {
			p = p.substring(1);
		}
		if (p.length() == 0) {
			// the root path is represented by a dot
			p = ".";
		}
		return p;
	}

	public static RepositoryPath commonAncestor(RepositoryPath path1, RepositoryPath path2) {
		// The longer path string is taken as the candidate descendant, and the shorter one is
		// walked up through requireParent until relativeToPath finds the longer one beneath it.
		RepositoryPath current = path1.getPath().length() > path2.getPath().length() ? path1 : path2;
		RepositoryPath currentUp = path1.getPath().length() > path2.getPath().length() ? path2 : path1;
		while (FileNameFormatter.relativeToPath(current, currentUp) == null) {
			currentUp = currentUp.requireParent();
		}
		Log2.assertTrue(currentUp.isAncestorOrSelf(path1));
		Log2.assertTrue(currentUp.isAncestorOrSelf(path2));
		return currentUp;
	}

	public static List<String> toPathStrings(final List<RepositoryPath> repoPathList) {
		final List<String> pathStringList = new ArrayList<String>();
		for (final RepositoryPath repoPath : repoPathList) {
			pathStringList.add(repoPath.getPath());
		}
		return pathStringList;
	}

	public static List<RepositoryPath> toPaths(List<String> p) {
		List<RepositoryPath> out = new ArrayList<RepositoryPath>();
		for (String string : p) {
			out.add(RepositoryPath.fromString(string));
		}
		return out;
	}

    @Nullable
    public static RepositoryPath relativize(File file1, File file2) {
        return relativizeNormalized(file1, file2, false);
    }

    /**
     * @param file1 Must be absolute
     * @param file2 Must be absolute
     */
    public static RepositoryPath relativizeNormalized(File file1, File file2, boolean retryForUnicodeNormalization) {
        // Both files must be absolute. The prefix test uses getNormalizedPath without case
        // emulation. Only after it passes is file2 taken again with its casing kept, so the suffix
        // keeps file2's spelling. Example: /a and /a/b give "/b".
        String path1 = getNormalizedPath(file1, false);
        String path2 = getNormalizedPath(file2, false);
        if (!path2.startsWith(path1)) {
            if (retryForUnicodeNormalization) {
                // retry with both paths in composed Unicode normal form
                path1 = Normalizer.normalize(path1, Normalizer.Form.NFC);
                path2 = Normalizer.normalize(path2, Normalizer.Form.NFC);
                if (path2.startsWith(path1)) {
                    path2 = getNormalizedPath(file2, true);
                    path2 = Normalizer.normalize(path2, Normalizer.Form.NFC);
                } else {
                    return null;
                }
            } else {
                return null;
            }
        } else {
            path2 = getNormalizedPath(file2, true);
        }
        String relative = path2.substring(path1.length());
        // An empty remainder means both files are the same. Otherwise the remainder must start
        // with a slash: /a against /ab leaves "b", which yields null.
        if (relative.length() > 0) {
            if (relative.charAt(0) != '/') {
                return null;
            }
        }
        return RepositoryPath.fromString(relative);
    }

    @Nullable
	public static RepositoryPath relativeToPath(RepositoryPath path, RepositoryPath otherPath) {
		// Rebuilds otherPath from its string before calling relativeTo, so only its path text
		// matters.
		return path.relativeTo(RepositoryPath.fromString(otherPath.getPath()));
	}

    /**
     * Relative files are rejected with BugException. When lower-casing yields an equal File and no
     * case-sensitive emulation is asked for, the lower-cased path is used, so differently cased
     * spellings compare equal. Otherwise the casing is kept. Backslashes become slashes on Windows
     * and OS/2, and one trailing slash is dropped.
     */
    public static String getNormalizedPath(File file, boolean emulateCaseSensitive) {
        if (!file.isAbsolute()) {
            throw new BugException(file.toString());
        }
        File fileCopy = new File(file.getAbsolutePath());
        File fileCopyLowerCase = new File(file.getAbsolutePath().toLowerCase());
        String correctlyCased;
        if (emulateCaseSensitive || !fileCopyLowerCase.equals(fileCopy)) {
            // If an emulation of a case-sensitive file system has been requested or if the file system is case-sensitive,
            // the paths are not equal if they are not identical
            correctlyCased = fileCopy.getAbsolutePath();
        } else {
            // If the file system is case-insensitive and an emulation of a case-insensitive file system has been
            // requested, we can use the lower-case path
            correctlyCased = fileCopyLowerCase.getAbsolutePath();
        }
        if (SystemInfo.isWindows() || SystemInfo.isOs2Platform()) {
            correctlyCased = correctlyCased.replace('\\', '/');
        }
        if (correctlyCased.endsWith("/")) {
            correctlyCased = correctlyCased.substring(0, correctlyCased.length() - 1);
        }
        return correctlyCased;
    }

	@Nullable
	public static File normalizeFile(File file) {
		// If the file cannot be turned into a Path, the error is logged and the original file is
		// returned unnormalized.
		try {
			return file.toPath().normalize().toFile();
		} catch (InvalidPathException e) {
			logger.error(e.getMessage(), e);
			return file;
		}
	}

	/** Replaces each character by its case: U for upper case, l for lower case, x for neither; slashes stay. */
    public static String toCaseMask(RepositoryPath path) {
        // Example: "/Ab1" maps to "/Ulx".
        String p = path.getPath();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < p.length(); i++) {
            char ch = p.charAt(i);
            if (ch == '/') {
                sb.append(ch);
            } else if (Character.isUpperCase(ch)) {
                sb.append('U');
            } else if (Character.isLowerCase(ch)) {
                sb.append('l');
            } else {
                sb.append('x');
            }
        }
        return sb.toString();
    }
}
