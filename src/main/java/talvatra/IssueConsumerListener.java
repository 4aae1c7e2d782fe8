package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;

class IssueConsumerListener implements IssuesListener
{

    final FileConsumer2 consumer;

    final JiraIssueSource source;

    IssueConsumerListener(final JiraIssueSource source, final FileConsumer2 consumer)
    {
        this.source = source;
        this.consumer = consumer;
    }

    /**
     * Formats the whole issue list into one string and passes it to the consumer in a single call.
     */
    public void accept(final @NotNull List issues)
    {
        final String formattedIssues = IssueListModel.formatIssues(issues);
        this.consumer.consume(formattedIssues);
    }
}
