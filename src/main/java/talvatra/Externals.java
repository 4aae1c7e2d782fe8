/*
 * Converts between the text of an svn:externals property and External objects, and between the
 * relative URL forms a definition may use and absolute URLs. Parsing splits the value into lines
 * and each line into tokens, following quote and backslash rules, then sorts the tokens into a
 * revision, a URL with an optional peg, and a local path. format writes that form back with the
 * same escaping. resolveExternal maps one relative form to an absolute URL, and relativeTargets
 * goes the other way, listing every form that names a given target from a defining directory.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reads and writes svn:externals values and resolves the relative URL forms they may use.
 */
public final class Externals {
    private Externals() {
    }

    /**
     * Parses an svn:externals value, one definition per line; blank lines and lines starting with
     * '#' are skipped. Lines have the form "[-r REV] URL[@PEG] PATH"; with allowOldFormat the
     * pre-1.5 form "PATH [-r REV] URL" is accepted too, where the URL must be absolute.
     *
     * @throws SubversionException for a line that cannot be parsed
     */
    @NotNull
    public static List parseExternals(@NotNull String text, boolean allowOldFormat) throws SubversionException {
        List<External> result = new ArrayList<External>();
        for (String line : text.split("\r\n|\r|\n")) {
            String trimmed = line.trim();
            if (trimmed.isEmpty() || trimmed.startsWith("#")) {
                continue;
            }
            result.add(parseLine(trimmed, allowOldFormat));
        }
        return result;
    }

    @NotNull
    private static External parseLine(@NotNull String line, boolean allowOldFormat) throws SubversionException {
        List<String> tokens = tokenize(line);
        // Two tokens is the least (URL and path) and four the most ("-r", number, URL, path); any
        // other count cannot be a definition.
        if (tokens.size() < 2 || tokens.size() > 4) {
            throw error(line);
        }

        // The revision is given as "-rN" or "-r N", either at the start or after the local path.
        Long revision = null;
        int revisionIndex = -1;
        int revisionLength = 0;
        // The scan stops at the first token that begins with "-r"; its index, and whether it used
        // one token or two, decide which tokens are removed below.
        for (int i = 0; i < tokens.size(); i++) {
            String token = tokens.get(i);
            if (token.equals("-r")) {
                if (i + 1 >= tokens.size()) {
                    throw error(line);
                }
                revision = parseRevision(tokens.get(i + 1), line);
                revisionIndex = i;
                revisionLength = 2;
                break;
            }
            if (token.startsWith("-r")) {
                revision = parseRevision(token.substring(2), line);
                revisionIndex = i;
                revisionLength = 1;
                break;
            }
        }
        List<String> rest = new ArrayList<String>(tokens);
        if (revisionIndex >= 0) {
            rest.subList(revisionIndex, revisionIndex + revisionLength).clear();
        }
        if (rest.size() != 2 || (revisionIndex != 0 && revisionIndex != -1 && revisionIndex != 1)) {
            throw error(line);
        }

        final String urlText;
        final String pathText;
        final Long pegRevision;
        if (isUrl(rest.get(0)) && revisionIndex <= 0) {
            urlText = RevisionSpec.stripPegRevision(rest.get(0));
            pathText = rest.get(1);
            RevisionSpec peg = RevisionSpec.parse(rest.get(0));
            // Without a peg revision the operative revision is used as peg, as Subversion does.
            pegRevision = peg != null ? RevisionSpec.getRevisionOrDefault(peg, null) : revision;
        } else if (allowOldFormat && isAbsoluteUrl(rest.get(1)) && revisionIndex != 0) {
            pathText = rest.get(0);
            urlText = rest.get(1);
            pegRevision = revision;
        } else {
            throw error(line);
        }

        if (urlText.isEmpty()) {
            throw error(line);
        }
        return new External(parseLocalPath(pathText, line), urlText, revision, pegRevision);
    }

    @NotNull
    private static RepositoryPath parseLocalPath(@NotNull String pathText, @NotNull String line) throws SubversionException {
        // Backslashes are turned into slashes before any check, so "a\..\b" is caught by the ".."
        // test just like "a/../b".
        String path = pathText.replace('\\', '/');
        // The target must lie below the defining directory.
        if (path.startsWith("/") || path.equals(".") || !RepositoryPath.isValid(path)) {
            throw new TalvaTraException("Invalid local path '" + pathText + "' in externals definition: " + line);
        }
        for (String segment : path.split("/")) {
            if (segment.equals("..")) {
                throw new TalvaTraException("Invalid local path '" + pathText + "' in externals definition: " + line);
            }
        }
        return RepositoryPath.fromString(path);
    }

    /**
     * A revision number, or null for HEAD.
     */
    @Nullable
    private static Long parseRevision(@NotNull String text, @NotNull String line) throws SubversionException {
        // The revision is parsed with the peg syntax by prefixing "@", so "-r" accepts exactly
        // what a peg suffix accepts; a null parse is the only failure.
        RevisionSpec revision = RevisionSpec.parse("@" + text);
        if (revision == null) {
            throw new TalvaTraException("Invalid revision '" + text + "' in externals definition: " + line);
        }
        return RevisionSpec.getRevisionOrDefault(revision, null);
    }

    /**
     * Splits at white space; double quotes group and a backslash escapes the next character.
     */
    @NotNull
    private static List<String> tokenize(@NotNull String line) throws SubversionException {
        List<String> tokens = new ArrayList<String>();
        // token stays null between tokens, so runs of whitespace never produce empty tokens; an
        // opening quote does create one, which makes "" an empty token.
        StringBuilder token = null;
        boolean quoted = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            // A backslash in the last position has nothing to escape, so it falls through to the
            // final branch and is kept as a literal backslash.
            if (c == '\\' && i + 1 < line.length()) {
                token = token != null ? token : new StringBuilder();
                token.append(line.charAt(++i));
            } else if (c == '"') {
                token = token != null ? token : new StringBuilder();
                quoted = !quoted;
            } else if (Character.isWhitespace(c) && !quoted) {
                if (token != null) {
                    tokens.add(token.toString());
                    token = null;
                }
            } else {
                token = token != null ? token : new StringBuilder();
                token.append(c);
            }
        }
        if (quoted) {
            throw error(line);
        }
        if (token != null) {
            tokens.add(token.toString());
        }
        return tokens;
    }

    private static boolean isUrl(@NotNull String text) {
        return isAbsoluteUrl(text) || text.startsWith("^/") || text.startsWith("../") || text.startsWith("/");
    }

    private static boolean isAbsoluteUrl(@NotNull String text) {
        return text.contains("://");
    }

    @NotNull
    private static SubversionException error(@NotNull String line) {
        return new TalvaTraException("Error parsing externals definition: " + line);
    }

    /**
     * Writes definitions in the form "[-r REV] URL[@PEG] PATH", one per line. The peg revision is
     * written only where it differs from the operative revision.
     */
    @NotNull
    public static String format(@NotNull Collection externals) {
        StringBuilder result = new StringBuilder();
        for (External external : (Collection<External>) externals) {
            Long revision = external.getRevision();
            Long pegRevision = external.getPegRevision();
            if (revision != null) {
                result.append("-r").append(revision).append(' ');
            }
            result.append(quote(external.getUrl()));
            if (pegRevision != null && !pegRevision.equals(revision)) {
                result.append('@').append(pegRevision);
            }
            result.append(' ');
            RepositoryPath localPath = external.getLocalPath();
            result.append(quote(localPath != null ? localPath.getRelativeString() : ""));
            result.append('\n');
        }
        return result.toString();
    }

    @NotNull
    private static String quote(@Nullable String text) {
        if (text == null) {
            return "";
        }
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Escapes exactly the characters that tokenize treats specially, so each value parses
            // back as one token with its text unchanged.
            if (Character.isWhitespace(c) || c == '"' || c == '\\') {
                result.append('\\');
            }
            result.append(c);
        }
        return result.toString();
    }

    /**
     * Resolves an external URL, which may be relative: "^/" to the repository root ("^/../x" to a
     * sibling repository), "../" to the defining directory's URL, "//" to the scheme and "/" to the
     * server root. A peg suffix is ignored. Null when there is no URL.
     */
    @Nullable
    public static RepoUrl resolveExternal(@Nullable String url, @NotNull RepoUrl repositoryRoot, @NotNull RepoUrl definingUrl) throws SubversionException {
        if (url == null) {
            return null;
        }
        String text = RevisionSpec.stripPegRevision(url.trim());
        if (text.isEmpty()) {
            return null;
        }
        if (text.startsWith("^/")) {
            // The text after "^/" is walked segment by segment from the root. So "^/../other/x"
            // takes one parent step from the root, then adds "other" and "x".
            return resolveRelative(repositoryRoot, text.substring(2), text);
        }
        if (text.startsWith("../")) {
            // The whole text, including its leading "../", is walked from the defining URL. So
            // "../b" first steps to the parent of the defining directory and then adds "b".
            return resolveRelative(definingUrl, text, text);
        }
        if (text.startsWith("//")) {
            return RepoUrl.parse(definingUrl.getScheme() + ":" + text);
        }
        if (text.startsWith("/")) {
            // Keeps the scheme and server of the defining URL and puts text in place of its whole
            // path.
            return RepoUrl.withEmptyPath(definingUrl).withMergedPath(RepositoryPath.fromString(text));
        }
        return RepoUrl.parse(text);
    }

    @NotNull
    private static RepoUrl resolveRelative(@NotNull RepoUrl base, @NotNull String relative, @NotNull String url) throws SubversionException {
        RepoUrl result = base;
        for (String segment : relative.split("/")) {
            // Empty segments from doubled slashes and "." segments are skipped. Each ".." costs
            // one getParent step and fails once no parent is left.
            if (segment.isEmpty() || segment.equals(".")) {
                continue;
            }
            if (segment.equals("..")) {
                result = result.getParent();
                if (result == null) {
                    throw new TalvaTraException("Relative URL '" + url + "' goes above the server root.");
                }
            } else {
                result = result.withMergedPath(RepositoryPath.fromString(segment));
            }
        }
        return result;
    }

    /**
     * The ways the URL in text can be written in a definition of the directory at ownerUrl: the
     * absolute URL, then relative to the repository root ("^/..."), to the defining directory
     * ("../..."), to the scheme ("//...") and to the server root ("/..."). Empty when text does not
     * resolve.
     */
    @NotNull
    public static List relativeTargets(@NotNull String text, @NotNull RepoUrl repositoryRoot, @NotNull RepoUrl ownerUrl) {
        List<String> result = new ArrayList<String>();
        RepoUrl target;
        try {
            // Any failure to resolve gives an empty list instead of an exception.
            target = resolveExternal(text, repositoryRoot, ownerUrl);
        } catch (SubversionException e) {
            return result;
        }
        if (target == null) {
            return result;
        }
        result.add(target.toString());

        RepositoryPath inRepository = target.getRelativePathTo(repositoryRoot);
        if (inRepository != null) {
            result.add("^/" + inRepository.getRelativeString());
        }

        // The remaining forms are all relative to the server of the defining directory, so they
        // are offered only for targets on that same server.
        RepoUrl serverRoot = RepoUrl.withEmptyPath(ownerUrl);
        if (target.getRelativePathTo(serverRoot) != null) {
            // Up from the defining directory to the closest common ancestor, then down to the target.
            StringBuilder relative = new StringBuilder();
            RepoUrl ancestor = ownerUrl;
            while (ancestor != null && target.getRelativePathTo(ancestor) == null) {
                relative.append("../");
                ancestor = ancestor.getParent();
            }
            // No "../" form is added when the target lies inside the defining directory itself,
            // because the loop then climbs zero steps; none is added either when no common
            // ancestor turns up.
            if (ancestor != null && relative.length() > 0) {
                relative.append(target.getRelativePathTo(ancestor).getRelativeString());
                result.add(relative.toString());
            }
            String serverPath = target.getPathInfo().getPath();
            String authority = target.toString().substring(target.getScheme().length() + 1);
            result.add(authority);
            result.add(serverPath);
        }
        return result;
    }
}
