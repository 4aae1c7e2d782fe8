/*
 * Receives each parsed page of issues; returning false makes paginate stop fetching.
 */
package talvatra;

import java.util.List;

public interface IssueConsumer {
   boolean processIssues(List issues) throws RequestException;
}
