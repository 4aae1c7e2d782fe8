/*
 * One resolution chosen in the dialog: the source object, server, issue key, the selected list and
 * the transition to apply. execute opens a fresh connection for each task and sends the resolution
 * through JiraClient.
 */
package talvatra;

import java.io.IOException;
import java.util.List;

import org.jetbrains.annotations.NotNull;

class PendingResolution {
  private static final Logger2 log = Loggers.getLogger("smartserver.process.bug.jira");
  private final Object issue;
  private final BugtraqUrl server;
  private final String key;
  private final List projects;
  private final Transition transition;

  public PendingResolution(@NotNull Object issue, BugtraqUrl server, String key, List projects, Transition transition) {
    this.issue = issue;
    this.server = server;
    this.key = key;
    this.projects = projects;
    this.transition = transition;
  }

  @NotNull
  public Object getIssue() {
    return this.issue;
  }

  /**
   * Returns false only when the connection cannot be opened, which makes IssueResolver.applyTasks
   * stop. Request failures are logged and shown to the user but still return true, so later tasks
   * run.
   */
  public boolean execute(@NotNull IssueContext context, ProgressMonitor subMonitor, @NotNull DialogDisplayer displayer) {
    log.info("Resolving " + this.server + ", " + this.key + " in " + this.projects);
    JiraClient client;
    subMonitor.setText(DialogMessages.withEllipsis("Resolving issue " + this.key));
    JiraConnection connection = new JiraConnection(this.server.getBaseUrl(), context.getSettings(), displayer);
    boolean result = connection.open();
    if(!result) {
      return result;
    }
    client = new JiraClient(connection, context.getHttpConfig(), context.createPrompt(displayer));

    try {
      // only the transition with id "5" is given a resolution
      boolean fixed = "5".equals(this.transition.getId());
      client.resolveIssue(this.key, fixed?IssueResolution.FIXED:null, this.projects, this.transition);
    } catch (IOException | OperationCancelledException ex) {
      log.error(ex.getMessage(), ex);
      Dialogs.showMessage("JIRA", ex.getMessage(), null, false, displayer);
    }

    return true;
  }
}
