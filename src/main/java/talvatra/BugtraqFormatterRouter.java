/*
 * Routes a commit message to the bugtraq formatter of the repository root it belongs to, and falls
 * back to plain line output otherwise. The constructor builds one BugtraqMessageFormatter per root
 * URL in the given map. It then also registers a formatter under each layout root the path matcher
 * reports, unless that root already has one. writeText must run on the SWT thread. Depending on a
 * setting, it either walks up from the message's location to the nearest registered root, or tries
 * the roots in comparator order and takes the first one whose parser finds a Bug-ID.
 */
package talvatra;

import com.miratra.app.gui.SwtThreads;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BugtraqFormatterRouter implements TextOutput
{
    private static final Logger2 LOG = Loggers.getLogger("talvatra.bugtraq");

    /**
     * Raw map from RepoUrl to BugtraqMessageFormatter. It is filled only in the constructor and
     * only read afterwards.
     */
    private final Map formatters = new HashMap();

    public BugtraqFormatterRouter(Map bugtraqProps, PathMatcher matchSource)
    {
        LOG.debug(() -> "Creating bugtraq formatter");
        for (Iterator itr = bugtraqProps.keySet().iterator(); itr.hasNext();)
        {
            final RepoUrl rootUrlStr = (RepoUrl)itr.next();
            final BugtraqConfig props = (BugtraqConfig)bugtraqProps.get(rootUrlStr);
            LOG.debug(() -> "  " + rootUrlStr + ": " + props);
            formatters.put(rootUrlStr, new BugtraqMessageFormatter(props));

        }

        // Second pass, run after every configured root is present. A URL inside a tag/branch
        // layout also makes its layout root point to the same config. The containsKey check keeps
        // a derived root from replacing a configured one; among derived roots, the first seen
        // wins.
        for (Iterator itr = bugtraqProps.keySet().iterator(); itr.hasNext();)
        {
            final RepoUrl rootUrlStr1 = (RepoUrl)itr.next();
            final TagBranchLayout layout = matchSource.findLayout(rootUrlStr1, false);
            // Without a layout the URL itself is used, which the first pass already added, so the
            // put below is skipped.
            RepoUrl rootUrlStr = layout != null ? layout.getRoot() : rootUrlStr1;

            if (rootUrlStr != null && !formatters.containsKey(rootUrlStr))
            {
                final BugtraqConfig props = (BugtraqConfig)bugtraqProps.get(rootUrlStr1);
                LOG.debug(() -> "  " + rootUrlStr + ": " + props + ": " + layout);
                formatters.put(rootUrlStr, new BugtraqMessageFormatter(props));
            }
        }

    }

    @Override
    public void writeText(RepoUrl location, @Nullable String logMessage, boolean isLog, @NotNull TextReceiver to)
    {
        if (to == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        }

        SwtThreads.checkSwtThread();

        LOG.debug(() -> "Format message " + StringUtils.abbreviate(logMessage, 0, 32) + " (location=" + location + ")");

        // The setting defaults to true when it is absent, so location-based lookup is the normal
        // mode.
        if (Settings.getBoolean("bugtraq.formatting.checkLocation", true))
        {
            // Walks from the location up through its parents. For example, for a location under
            // trunk/src it tries trunk/src, then trunk, and so on, so the deepest registered root
            // wins. A null location skips the loop entirely.
            for (RepoUrl url = location; url != null; url = url.getParent())
            {
                final BugtraqMessageFormatter formatter = (BugtraqMessageFormatter)formatters.get(url);
                if (formatter != null)
                {
                    final RepoUrl foundUrl = url;
                    LOG.debug(() -> "  bugtraq formatter found for " + foundUrl);
                    formatter.writeText(location, logMessage, isLog, to);
                    return;
                }
            }

            LOG.debug(() -> "  no bugtraq formatter found for " + location);
        }
        else
        {
            // Here the location plays no part in the choice. Roots are tried in SvnUrlComparator
            // order, and the first whose parser finds at least one Bug-ID in the message does the
            // formatting.
            final List rootUrlsSortedByDecreasingSize = CollectionUtils.sortedCopy(formatters.keySet(), SvnUrlComparator.INSTANCE);
            for (Iterator i = rootUrlsSortedByDecreasingSize.iterator(); i.hasNext();)
            {
                final RepoUrl url = (RepoUrl)i.next();
                final BugtraqMessageFormatter formatter = (BugtraqMessageFormatter)formatters.get(url);
                if (formatter.containsBugId(logMessage))
                {
                    LOG.debug(() -> "  bugtraq formatter for " + url + " matches logMessage");
                    formatter.writeText(location, logMessage, isLog, to);
                    return;
                }
            }

            LOG.debug(() -> "  no bugtraq formatter matches log message for " + location);
        }

        // Reached when no formatter applied in either mode; the message is then written by
        // LineTextFormatter without links.
        LineTextFormatter.INSTANCE.writeText(location, logMessage, isLog, to);
    }
}
