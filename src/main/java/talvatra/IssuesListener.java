/*
 * Receives the list that IssueLoadCallback takes from the panel's getPath when the dialog is
 * affirmed.
 */
package talvatra;

import java.util.List;

public interface IssuesListener {
    void accept(List issues);
}
