/*
 * Commit message source backed by an issue list model. Setting a callback starts loading, and the
 * formatted issues are later delivered to that callback. dispose releases the model. Instances
 * come from the factory returned by create.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class JiraIssueSource implements CommitSession
{

    static final Logger2 LOG = Loggers.getLogger("talvatra.jira");

    private final IssueListModel model;

    public static @NotNull SessionFactoryCreator create(final @NotNull IssueContext issueContext, final Expirable expirable)
    {
        return new JiraSourceFactory(expirable, issueContext);
    }

    JiraIssueSource(final @NotNull IssueListModel model)
    {
        this.model = model;
    }

    public @NotNull String getName()
    {
        return "Get from JIRA...";
    }

    public void setCallback(final ValueCallback consumer)
    {
        model.load(new IssueConsumerListener(this, consumer));
    }

    public void dispose()
    {
        model.dispose();
    }

    public boolean isValid()
    {
        return true;
    }

}
