/*
 * Receives the loaded issues, formats the whole list into a single string through IssueListModel,
 * and passes it to the callback given to JiraIssueSource.setCallback.
 */
package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;

class IssueConsumerListener implements IssuesListener
{

    final ValueCallback consumer;

    final JiraIssueSource source;

    IssueConsumerListener(final JiraIssueSource source, final ValueCallback consumer)
    {
        this.source = source;
        this.consumer = consumer;
    }

    public void accept(final @NotNull List issues)
    {
        final String formattedIssues = IssueListModel.formatIssues(issues);
        this.consumer.consume(formattedIssues);
    }
}
