/*
 * Turns one page of search JSON into JiraQuery objects through JiraClient.parseIssue, using one
 * shared version-priority map. It passes the whole page to an IssueConsumer, whose answer tells
 * paginate whether to fetch the next page.
 */
package talvatra;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONObject;

class JiraSearchPageHandler implements IssuePageHandler {
   final Map versionPriorities;
   final IssueConsumer consumer;
   final JiraClient client;

   JiraSearchPageHandler(JiraClient client, Map versionPriorities, IssueConsumer consumer) {
      this.client = client;
      this.versionPriorities = versionPriorities;
      this.consumer = consumer;
   }

   @Override
   public boolean handlePage(List issuesJson) throws IOException, RequestException {
      List issues = new ArrayList();
      Iterator iterator = issuesJson.iterator();

      while(iterator.hasNext()) {
         JSONObject issueJson = (JSONObject)iterator.next();
         // A parse failure on any issue throws before the consumer sees the page.
         issues.add(this.client.parseIssue(issueJson, this.versionPriorities));
      }

      return this.consumer.processIssues(issues);
   }
}
