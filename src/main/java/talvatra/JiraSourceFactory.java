/*
 * Creates the issue source for a working copy root. It returns a placeholder session when the
 * license is not professional, and null whenever no usable tracker address or base URL can be
 * found.
 */
package talvatra;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

final class JiraSourceFactory implements SessionFactoryCreator
{

    final Expirable expirable;
    final IssueContext context;

    JiraSourceFactory(final Expirable expirable, final IssueContext issueContext)
    {
        this.expirable = expirable;
        this.context = issueContext;
    }

    public CommitSession createSession(final @NotNull LocalRoot root, final @NotNull RepoUrl url,
                                       final ChooserContext baseContext,
                                       final BugtraqConfig bugtraqProperties,
                                       final DialogDisplayer dialogDisplayer)
    {
        JiraIssueSource.LOG.debug("createSource for " + root);
        // The placeholder carries the same name as a real source.
        if (!expirable.isProfessional())
        {
            JiraIssueSource.LOG.debug("createSource: no professional license");
            return new NullCommitSession("Get from JIRA...");
        }

        // A context for the lookup is created on each call and closed in finally, even when the
        // lookup throws.
        final Context globalContext = baseContext.getBaseContext().getTarget().createContext();
        final String bugtraqUrl;
        try
        {
            bugtraqUrl = BugtraqUrlFinder.findBugtraqUrl(globalContext, root);
        }
        finally
        {
            globalContext.close();
        }
        // Each null return below ends the search with a debug message naming the missing piece.
        if (bugtraqUrl == null)
        {
            JiraIssueSource.LOG.debug("createSource: bugtraqURL == null");
            return null;
        }

        final BugtraqUrl bugtraqUrl2 = BugtraqUrl.parseFromBugtraqUrl(bugtraqUrl, null).get();
        if (bugtraqUrl2 == null)
        {
            JiraIssueSource.LOG.debug("createSource: url == null");
            return null;
        }

        final String baseUrl = bugtraqUrl2.getBaseUrl();
        if (baseUrl == null)
        {
            JiraIssueSource.LOG.debug("createSource: baseUrl == null");
            return null;
        }
        JiraIssueSource.LOG.debug("createSource: baseUrl=" + baseUrl);

        final List projectKeys = bugtraqUrl2.getProjectKeys();
        JiraIssueSource.LOG.debug("createSource: projectKeys=" + projectKeys);

        // Asserts exactly one project key, then uses only the first key.
        Log2.assertTrue(projectKeys.size() == 1);
        final IssueListModel model = IssueListModel.create(baseUrl, Collections.singletonList(projectKeys.get(0)),
                                                           context, dialogDisplayer);
        return new JiraIssueSource(model);
    }
}
