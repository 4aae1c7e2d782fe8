/*
 * Finds the issue tracker address set in the bugtraq:url property for a working copy location by
 * walking from the given file up through its parent directories. The first directory whose
 * property has text wins. Text that starts with "/" or "^/" is resolved against that directory's
 * repository root URL, and any other text is returned unchanged. The walk returns null at the root
 * FileLocator reports for a directory, or once it passes the top of the file system.
 */
package talvatra;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.subversion.javahl.SubversionException;
import org.apache.subversion.javahl.types.Revision;
import org.jetbrains.annotations.NotNull;

public class BugtraqUrlFinder
{

    private final static Logger2 LOG = Loggers.getLogger("talvatra.jira");

    public static String findBugtraqUrl(final @NotNull Context context, final @NotNull LocalRoot root)
    {
        LOG.debug("findBugtraqURL for " + root);

        // getParentFile returns null above the top directory, which ends the loop.
        for (File file = root.getFile(); file != null; file = file.getParentFile())
        {
            LOG.debug("findBugtraqURL: checking " + file);

            try
            {
                // Reads the property at the working revision of this directory.
                final PropertyEntry2 property = PropertyFetcher.fetchProperty(file,
                                                                              "bugtraq:url",
                                                                              Revision.WORKING,
                                                                              true,
                                                                              context);
                if (property == null)
                {
                    LOG.debug("findBugtraqURL: propery == null");
                    // Without the property, the walk ends only when this directory is its own
                    // root; otherwise it continues with the parent.
                    final File rootFile = FileLocator.findRoot(file, context);
                    if (rootFile != null && rootFile.equals(file))
                    {
                        LOG.debug("findBugtraqURL: root found");
                        return null;
                    }
                    continue;
                }

                final String url = property.getText();

                LOG.debug("findBugtraqURL: url = " + url);

                if (url != null)
                {
                    // Only values starting with "/" or "^/" are resolved against the file's repository
                    // root URL; all other values are returned as they are.
                    if (!url.startsWith("/") && !url.startsWith("^/"))
                    {
                        return url;
                    }
                    // A relative value needs the repository root of the directory whose property
                    // supplied it.
                    return resolveUrl(url, PathResolver2.getRequiredReposRoot(file, context).getUrl());
                }

                // Stop once the root has been reached.
                final File rootFile = FileLocator.findRoot(file, context);
                if (rootFile != null && rootFile.equals(file))
                {
                    LOG.debug("findBugtraqURL: root found");
                    return null;
                }
            }
            catch (SubversionException e)
            {
            }
            catch (URISyntaxException e)
            {
            }
        }

        // Reached once getParentFile yields null; a Subversion or URI syntax error on a directory
        // is ignored and the walk continues with its parent.
        LOG.debug("findBugtraqURL: top-level directory reached");
        return null;
    }

    /**
     * A leading "/" is taken relative to scheme and host. "/:8080/x" keeps its own port; otherwise
     * the port of fileUrl, the repository root of the file, is kept, if it has one. A leading "^/"
     * is relative to fileUrl, and each "../" strips one path segment.
     */
    private static @NotNull String resolveUrl(final @NotNull String url, final @NotNull String fileUrl) throws URISyntaxException
    {
        if (url.startsWith("/"))
        {
            final StringBuilder builder = new StringBuilder();

            final URI uri = new URI(fileUrl);
            builder.append(uri.getScheme());
            builder.append("://");
            builder.append(uri.getHost());

            if (url.startsWith("/:"))
            {
                // substring(1) drops only the slash, so ":8080/..." follows the host directly.
                builder.append(url.substring(1));
            }
            else
            {
                // getPort is -1 when the root URL has no explicit port, and then no port is
                // appended.
                if (uri.getPort() != -1)
                {
                    builder.append(":");
                    builder.append(uri.getPort());
                }
                builder.append(url);
            }

            return builder.toString();
        }

        if (url.startsWith("^/"))
        {
            String relPart = url.substring(2);

            String prefix = fileUrl;
            // Example: "^/../../x" against a root path /a/b/c strips two segments, giving /a, and
            // the result ends in /a/x.
            while (relPart.startsWith("../"))
            {
                relPart = relPart.substring(3);
                prefix = parentUrl(prefix);
            }
            // Removes a leading slash, so the join below puts exactly one slash between prefix and
            // relative part.
            if (relPart.startsWith("/"))
            {
                relPart = relPart.substring(1);
            }
            String url2 = prefix;
            // Drops one trailing slash from the prefix for the same reason.
            if (url2.endsWith("/"))
            {
                url2 = url2.substring(0, url2.length() - 1);
            }

            url2 += "/" + relPart;
            return url2;
        }

        return url;
    }

    /**
     * Rebuilds the URL with the parent path and keeps scheme, user info, host, port, query and
     * fragment.
     */
    private static String parentUrl(final String url) throws URISyntaxException
    {
        final URI uri = new URI(url);
        final String path = parentPath(uri.getPath());
        return new URI(uri.getScheme(), uri.getUserInfo(), uri.getHost(), uri.getPort(), path, uri.getQuery(), uri.getFragment()).toString();
    }

    /**
     * Cuts at the last slash: "/a/b" gives "/a", "/a/" gives "/a", and a path without any slash
     * gives the empty string.
     */
    private static String parentPath(final String path)
    {
        for (int i = path.length() - 1; i >= 0; i--)
        {
            if (path.charAt(i) == '/')
            {
                return path.substring(0, i);
            }
        }
        return "";
    }
}
