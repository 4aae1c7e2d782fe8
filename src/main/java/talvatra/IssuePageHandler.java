/*
 * Handles one page's raw issue JSON; returning false stops further page requests.
 */
package talvatra;

import java.io.IOException;
import java.util.List;

interface IssuePageHandler {
   boolean handlePage(List issuesJson) throws IOException, RequestException;
}
