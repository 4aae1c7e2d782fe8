/*
 * Parses, builds and formats repository URLs as an immutable value of scheme, user name, host,
 * port and RepositoryPath. The parse and create entry points all go through parseInternal. That
 * method checks the scheme against SCHEME_PORTS, reads the authority with java.net.URL, strips or
 * rejects a password, fills in the scheme's default port and validates the path. create assembles
 * a string first and re-parses it as encoded. Formatting goes the other way through formatString
 * and assembleUrl and leaves out a port equal to the scheme default. Many later public methods are
 * aliases for the ancestor, relative-path and merge operations.
 */
package talvatra;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RepoUrl {
    /**
     * Maps each listed scheme to its default port. "file" is present with a null value, so it
     * passes the scheme check but has no default; parseInternal reads the map under its lock.
     */
    private static final Map SCHEME_PORTS = new HashMap();
    /**
     * Unmodifiable view of the SCHEME_PORTS keys, filled in the static block; parseInternal also
     * accepts svn+ tunnel schemes that are not in this set.
     */
    public static final Set SUPPORTED_SCHEMES;
    private final String scheme;
    private final String userInfo;
    private final String host;
    private final Integer port;
    private final boolean usesDefaultPort;
    private final RepositoryPath path;

    @NotNull
    public static RepoUrl parse(String url) throws TalvaTraException {
        // Raw form: the path after the authority is taken verbatim, and a password in the user
        // info is dropped.
        return parseInternal(url, false, false);
    }

    @NotNull
     public static RepoUrl parseStrict(String url) throws TalvaTraException {
        // Same as parse, except that a password in the user info is an error instead of being
        // dropped.
        return parseInternal(url, false, true);
    }

    @NotNull
    public static RepoUrl parseCanonical(String url) throws TalvaTraException {
        // Treats the input as an already encoded URI, so the path is cleaned, encoded, validated
        // and decoded.
        return parseInternal(url, true, false);
    }

    @NotNull
    public static RepoUrl parseInternal(String urlStr, boolean isEncodedUri, boolean disallowPasswords) throws TalvaTraException {
        if(urlStr == null) {
            throw newMalformedError("URL could not be NULL");
        } else {
            // Only one trailing slash is removed.
            if(urlStr.endsWith("/")) {
                urlStr = urlStr.substring(0, urlStr.length() - 1);
            }

            int fragment = urlStr.indexOf("://");
            // The "://" marker must come after at least one character, so an empty scheme such as
            // "://h" is rejected.
            if(fragment <= 0) {
                throw newMalformedError("Malformed URL: \'" + urlStr + "\'");
            } else {
                String su = urlStr.substring(0, fragment).toLowerCase();

                URL uri;
                String uri1;
                String host;
                // The labelled block skips the throw when the scheme is a SCHEME_PORTS key or
                // starts with "svn+"; the lock is released before the throw.
                supported: {
                    synchronized(SCHEME_PORTS) {
                        if(SCHEME_PORTS.containsKey(su) || su.startsWith("svn+")) {
                            break supported;
                        }
                    }

                    throw newMalformedError("URL protocol not supported: \'" + su + "\'");
                }

                if(su.equals("file")) {
                    String tmpUrlStr = toRelativePath(urlStr, urlStr.substring("file://".length()));
                    fragment = tmpUrlStr.indexOf(47);
                    if(fragment == -1 && tmpUrlStr.length() > 0) {
                        throw newError("Local URL \'" + urlStr + "\' contains only host name, no path");
                    }

                    host = "";
                    uri1 = fragment == -1?"":tmpUrlStr.substring(fragment);
                    if(!tmpUrlStr.equals(uri1)) {
                        host = tmpUrlStr.substring(0, fragment);
                    }

                    try {
                        // This URL object is used only for the user info and port read below,
                        // because host and path come from the split above.
                        uri = new URL(su + "://" + tmpUrlStr);
                    } catch (MalformedURLException ex) {
                        throw newMalformedError("Malformed URL: \'" + urlStr + "\': " + ex.getLocalizedMessage());
                    }

                    uri1 = uri1.replace('\\', '/');
                    if(isEncodedUri) {
                        uri1 = UrlUtil.encodePathSegments(uri1);
                        UrlUtil.validateEncoded(uri1);
                        uri1 = UrlUtil.decodePath(uri1);
                    }

                    if(!uri1.startsWith("/")) {
                        uri1 = "/" + uri1;
                    }

                    // On Windows the drive letter after the leading slash is uppercased, so
                    // "/c:/r" becomes "/C:/r".
                    if(SystemInfo.isWindows()) {
                        uri1 = encodeRawPath(uri1);
                    }
                } else {
                    try {
                        // The scheme is swapped for "http" so java.net.URL accepts svn and tunnel
                        // schemes; only host, user info, port and path are read from it, and a
                        // missing port reads as -1.
                        uri = new URL("http" + urlStr.substring(fragment));
                    } catch (MalformedURLException ex) {
                        throw newMalformedError("Malformed URL: \'" + urlStr + "\': " + ex.getLocalizedMessage());
                    }

                    host = uri.getHost();
                    if("".equals(host)) {
                        throw newMalformedError("Malformed URL: \'" + urlStr + "\'");
                    }

                    // The "#" part is re-attached to the path, and toRelativePath runs in both
                    // modes, so a ".." segment is rejected even where its cleaned result is not
                    // used.
                    String tmp = pathWithRef(uri);
                    String tmp2 = toRelativePath(urlStr, tmp);
                    if(!isEncodedUri) {
                        tmp = urlStr.substring(fragment + "://".length());
                        if(!tmp.contains("/")) {
                            tmp = "";
                        } else {
                            tmp = tmp.substring(tmp.indexOf("/") + 1);
                        }

                        uri1 = tmp;
                        if(!tmp.startsWith("/")) {
                            uri1 = "/" + tmp;
                        }
                    } else {
                        // In encoded mode the cleaned path is re-encoded per segment, checked, and
                        // stored decoded.
                        String e = UrlUtil.encodePathSegments(tmp2);
                        UrlUtil.validateEncoded(e);
                        uri1 = UrlUtil.decodePath(e);
                    }
                }

                String userInfo = uri.getUserInfo();
                // Only the user name before the first ':' is kept, unless disallowPasswords turns
                // the password into an error.
                if(userInfo != null && userInfo.contains(":")) {
                    if(disallowPasswords) {
                        throw new TalvaTraException("Providing passwords as part of the URL is not supported.", "Remove the password part (after \':\') from the username.");
                    }

                    userInfo = userInfo.substring(0, userInfo.indexOf(":"));
                }

                Integer portToUse = uri.getPort();
                // With no explicit port the scheme default is used, which is null for file and for
                // svn+ schemes other than svn+ssh.
                if(portToUse.intValue() < 0) {
                    synchronized(SCHEME_PORTS) {
                        portToUse = (Integer)SCHEME_PORTS.get(su);
                        portToUse = portToUse != null?portToUse:null;
                    }
                }

                if(!RepositoryPath.isWellFormed(uri1)) {
                    throw newMalformedError("Malformed URL: invalid path \'" + uri1 + "\'.");
                } else {
                    RepositoryPath repoPath = RepositoryPath.fromString(uri1);
                    return new RepoUrl(su, userInfo, host, portToUse, repoPath);
                }
            }
        }
    }

    private static String encodeRawPath(String uri) {
        // Null or empty input is returned as is; otherwise the first character is kept and a drive
        // letter in the rest is uppercased.
        return uri != null && !uri.isEmpty()?"/" + upperCaseDriveLetter(uri.substring(1)):uri;
    }

    @NotNull
    public static RepoUrl create(String scheme, String userInfo, String host, int port, String path, boolean rawPath) throws TalvaTraException {
        // A null scheme means http. The null-host and slash-in-host checks are skipped for file,
        // while an '@' in any host or a '/' in the user info is rejected.
        String su = scheme == null?"http":scheme.toLowerCase();
        if(!"file".equalsIgnoreCase(su) && host == null) {
            throw newMalformedError("Malformed URL: host could not be NULL");
        } else if(!"file".equalsIgnoreCase(su) && host != null && host.contains("/")) {
            throw newMalformedError("Malformed URL: host could not include \'/\' symbol");
        } else if(host != null && host.contains("@")) {
            throw newMalformedError("Malformed URL: invalid host name \'\'" + host + "\'\'");
        } else if(userInfo != null && userInfo.contains("/")) {
            throw newMalformedError("Malformed URL: user info part could not include \'/\' symbol");
        } else {
            // The path gets one leading slash and loses one trailing slash; an empty path stays
            // empty and is assembled as the root.
            if(!path.isEmpty() && !path.startsWith("/")) {
                path = "/" + path;
            }

            if(!path.isEmpty() && path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }

            String t_path;
            // rawPath only chooses the encoder. The assembled string is re-parsed as encoded
            // either way, so every check in parseInternal applies and a port of -1 is left out.
            if(rawPath) {
                t_path = UrlUtil.encodePathSegments(path);
            } else {
                t_path = UrlUtil.toEncodedPath(path);
            }

            return parseInternal(assembleUrl(su, userInfo, host, Integer.valueOf(port), t_path), true, false);
        }
    }

    @NotNull
     public static RepoUrl createWithPort(String scheme, String userInfo, String host, Integer port, String path) throws TalvaTraException {
        // A null port becomes -1, which assembleUrl omits, so parsing then fills in the scheme
        // default.
        return create(scheme, userInfo, host, port != null?port.intValue():-1, path, false);
    }

    public static RepoUrl withEmptyPath(RepoUrl repoUrl) {
        // Keeps scheme, user, host and port, and sets the root path.
        return new RepoUrl(repoUrl.scheme, repoUrl.userInfo, repoUrl.host, repoUrl.port, RepositoryPath.root);
    }

    @NotNull
     public static RepoUrl fromFile(File path) throws TalvaTraException {
        // Separators become '/' and the host is "localhost", so "C:\r" is assembled from host
        // localhost and path "/C:/r" before encoding and re-parsing.
        String normalizedPath = path.getAbsolutePath().replace(File.separatorChar, '/');
        return create("file", (String)null, "localhost", -1, normalizedPath, false);
    }

    public RepoUrl getParent() {
        // Null at the root; otherwise the same authority with the parent path, built without
        // re-parsing.
        return this.path.isRoot()?null:new RepoUrl(this.scheme, this.userInfo, this.host, this.port, this.path.getParent());
    }

     public RepoUrl withPath(@NotNull RepositoryPath path) {
        // Joins without re-parsing or encoding, unlike withMergedPath, which rebuilds through
        // createWithPort and can throw.
        RepositoryPath fullPath = RepositoryPath.join(this.path, path);
        return new RepoUrl(this.scheme, this.userInfo, this.host, this.port, fullPath);
    }

     public RepoUrl withMergedPath(@NotNull RepositoryPath path) throws TalvaTraException {
        String mergedPath = RepositoryPath.append(this.path, path.getPath()).getPath();
        return createWithPort(this.scheme, this.userInfo, this.host, this.port, mergedPath);
    }

    @Nullable
    public static RepoUrl mergeAll(Collection urls) {
        RepoUrl result = null;
        Iterator iterator = urls.iterator();

        while(iterator.hasNext()) {
            RepoUrl url = (RepoUrl)iterator.next();
            if(result == null) {
                result = url;
            } else {
                result = mergeWith(result, url);
                if(result == null) {
                    return null;
                }
            }
        }

        return result;
    }

    @Nullable
    public static RepoUrl mergeWith(@Nullable RepoUrl a, @Nullable RepoUrl b) {
        // Null acts as identity. Scheme, host and port must match exactly and case-sensitively, or
        // the result is null; user info is not compared, and a's user info is kept.
        if(a == null) {
            return b;
        } else if(b == null) {
            return a;
        } else if(!a.scheme.equals(b.scheme)) {
            return null;
        } else if(!a.host.equals(b.host)) {
            return null;
        } else if(!Objects.equals(a.port, b.port)) {
            return null;
        } else {
            // The path from RepositoryPaths.joinAll is rebuilt through createWithPort, and a
            // failure there is rethrown as the unchecked BugException.
            RepositoryPath mergedPath = RepositoryPaths.joinAll(Arrays.asList(new RepositoryPath[]{a.path, b.path}));

            try {
                return createWithPort(a.scheme, a.userInfo, a.host, a.port, mergedPath.getPath());
            } catch (SubversionException ex) {
                throw new BugException(ex);
            }
        }
    }

    private RepoUrl(String scheme, String userInfo, String host, Integer port, RepositoryPath path) {
        this.scheme = scheme;
        this.userInfo = userInfo;
        this.host = host;
        this.port = port;
        this.path = path;
        Integer defaultPort = (Integer)SCHEME_PORTS.get(scheme);
        // False for file URLs, whose default is null, and for any port that differs from the
        // scheme default.
        this.usesDefaultPort = defaultPort != null && defaultPort.equals(port);
    }

    @Override
    public int hashCode() {
        // Uses host and path only; equals compares both of these as well, so equal URLs share a
        // hash.
        return this.host.hashCode() ^ this.path.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if(o != null && this.getClass() == o.getClass()) {
            RepoUrl rhs = (RepoUrl)o;
            // Scheme and host compare case-sensitively here, unlike getRelativePathTo, which
            // ignores their case.
            return this.scheme.equals(rhs.scheme) && Objects.equals(this.userInfo, rhs.userInfo) && this.host.equals(rhs.host) && Objects.equals(this.port, rhs.port) && this.path.equals(rhs.path);
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        // Same as toEncodedString, so the path is encoded; toDisplayString keeps it decoded.
        return toEncodedString();
    }

    public String toDisplayString() {
        return this.formatString(false);
    }

    public String toEncodedString() {
        return this.formatString(true);
    }

    public String getUrl() {
        return toEncodedString();
    }

    // The callers use several names for the text form, the path, joining a path and the ancestor
    // tests; each is one of the methods of this class.

    public String asString() {
        return toString();
    }

    public String getUrlString() {
        return toDisplayString();
    }

    /**
     * Same text that SvnUrlComparator orders by.
     */
    public String getSortKey() {
        return toDisplayString();
    }

    @NotNull
    public static RepoUrl of(String url) throws TalvaTraException {
        return parse(url);
    }

    public RepositoryPath getPath() {
        return getPathInfo();
    }

    public RepositoryPath getRepositoryPath() {
        return getPathInfo();
    }

    public String getName() {
        return this.path.getName();
    }

    public RepoUrl resolve(@NotNull RepositoryPath path) {
        return withPath(path);
    }

    public RepoUrl resolvePath(@NotNull RepositoryPath path) {
        return withPath(path);
    }

    public RepoUrl append(@NotNull RepositoryPath path) {
        return withPath(path);
    }

    /** True when this URL is other or lies below it. */
    public boolean isUnder(@NotNull RepoUrl other) {
        return other.isAncestorOf(this);
    }

    /** True when other is this URL or lies below it. */
    public boolean contains(@NotNull RepoUrl other) {
        return isAncestorOf(other);
    }

    public boolean covers(@NotNull RepoUrl other) {
        return isAncestorOf(other);
    }

    public boolean isParentOf(@NotNull RepoUrl other) {
        return isAncestorOf(other);
    }

    /** This URL's path relative to base, or null when it is not at or below base. */
    @Nullable
    public RepositoryPath getRelativePath(@NotNull RepoUrl base) {
        return getRelativePathTo(base);
    }

    @Nullable
    public RepositoryPath getPathRelativeTo(@NotNull RepoUrl base) {
        return getRelativePathTo(base);
    }

    @Nullable
    public RepositoryPath relativePathFrom(@NotNull RepoUrl base) {
        return getRelativePathTo(base);
    }

    /** True when other lies on the same server as this URL, so both can be in one repository. */
    public boolean isSameRepository(@NotNull RepoUrl other) {
        return commonAncestor(this, other) != null;
    }

    /** The deepest URL that holds both, or null when they are on different servers. */
    @Nullable
    public static RepoUrl commonAncestor(@Nullable RepoUrl a, @Nullable RepoUrl b) {
        return mergeWith(a, b);
    }

    @Nullable
    public static RepoUrl getCommonAncestor(@Nullable RepoUrl a, @Nullable RepoUrl b) {
        return mergeWith(a, b);
    }

    @Nullable
    public static RepoUrl getCommonRoot(@Nullable RepoUrl a, @Nullable RepoUrl b) {
        return mergeWith(a, b);
    }

    @Nullable
    public static RepoUrl commonRoot(@NotNull Collection urls) {
        return mergeAll(urls);
    }

    public String getScheme() {
        return this.scheme;
    }

    @Nullable
    public String getUserInfo() {
        return this.userInfo;
    }

    public String getHost() {
        return this.host;
    }

    public String getRevisionString() {
        return this.getRevisionText();
    }

    @Nullable
    public String getRevisionText() {
        // The last path segment's name, or null at the root.
        return !this.path.isRoot()?this.path.getName():null;
    }

    public Integer getPort() {
        return this.port;
    }

    public boolean hasPort() {
        // False only when the URL had no explicit port and its scheme has no default.
        return this.port != null;
    }

    public RepositoryPath getPathInfo() {
        return this.path;
    }

    public boolean isAncestorOf(@NotNull RepoUrl other) {
        // Delegates to other.getRelativePathTo(this), so the authority test there decides as well.
        return other.getRelativePathTo(this) != null;
    }

    public RepositoryPath getRelativePathTo(RepoUrl other) {
        return this.scheme.equalsIgnoreCase(other.scheme) && Objects.equals(this.userInfo, other.userInfo) && this.host.equalsIgnoreCase(other.host) && Objects.equals(Boolean.valueOf(this.hasPort()), Boolean.valueOf(other.hasPort())) && Objects.equals(this.port, other.port)?this.path.relativeTo(other.path):null;
    }

    private String formatString(boolean isEncodedUri) {
        String uriStr1 = this.getPathInfo().getPath();
        if(isEncodedUri) {
            uriStr1 = UrlUtil.toEncodedPath(uriStr1);
        }

        // The port is written only when it is not the scheme default.
        return assembleUrl(this.getScheme(), this.getUserInfo(), this.getHost(), !this.usesDefaultPort?this.getPort():null, uriStr1);
    }

   private static String assembleUrl(String scheme, String userInfo, String host, Integer port, String path) {
        StringBuilder fullUrl = new StringBuilder();
        fullUrl.append(scheme);
        fullUrl.append("://");
        // "userInfo@" is written only for non-empty user info, and the port only when it is
        // non-null and not negative.
        if(userInfo != null && !userInfo.isEmpty()) {
            fullUrl.append(userInfo);
            fullUrl.append("@");
        }

        if(host != null && !host.isEmpty()) {
            fullUrl.append(host);
        }

        if(port != null && port.intValue() >= 0) {
            fullUrl.append(":");
            fullUrl.append(port);
        }

        if(path != null) {
            if(!path.startsWith("/")) {
                path = "/" + path;
            }

            if("/".equals(path) && !"file".equals(scheme)) {
                path = "";
            }

            fullUrl.append(path);
        }

        return fullUrl.toString();
    }

 private static String pathWithRef(URL u) {
        String path = u.getPath();
        String ref = u.getRef();
        if(ref != null) {
            if(path == null) {
                path = "";
            }

            path = path + '#' + ref;
        }

        return path;
    }

    /**
     * The path part of url without empty and "." segments; a leading slash is kept. A ".." segment
     * is rejected, naming the whole url.
     */
    private static String toRelativePath(String url, String path) throws TalvaTraException {
        StringBuilder result = new StringBuilder(path.length());
        for (String segment : path.split("/")) {
            if (segment.isEmpty() || ".".equals(segment)) {
                continue;
            }
            if ("..".equals(segment)) {
                throw newMalformedError("URL \'" + url + "\' contains \'..\' element");
            }
            result.append('/').append(segment);
        }
        // When the input had no leading slash, the first appended '/' is removed: "a/./b//c" gives
        // "a/b/c", and "/a/" gives "/a".
        if (!path.startsWith("/") && result.length() > 0) {
            result.deleteCharAt(0);
        }
        return result.toString();
    }

    /** "c:/dir" becomes "C:/dir"; a path without a drive letter is returned as is. */
    private static String upperCaseDriveLetter(String path) {
        if (path.length() >= 2 && path.charAt(1) == ':' && Character.isLetter(path.charAt(0))) {
            return Character.toUpperCase(path.charAt(0)) + path.substring(1);
        }
        return path;
    }

     private static TalvaTraException newMalformedError(String message) {
        return new TalvaTraException(message, 125002);
    }

     private static TalvaTraException newError(String message) {
        return new TalvaTraException(message, 170000);
    }

    static {
        SCHEME_PORTS.put("svn", Integer.valueOf(3690));
        SCHEME_PORTS.put("svn+ssh", Integer.valueOf(22));
        SCHEME_PORTS.put("http", Integer.valueOf(80));
        SCHEME_PORTS.put("https", Integer.valueOf(443));
        // "file" is listed with null so it passes the scheme check without a default port.
        SCHEME_PORTS.put("file", null);
        SUPPORTED_SCHEMES = Collections.unmodifiableSet(SCHEME_PORTS.keySet());
    }
}
