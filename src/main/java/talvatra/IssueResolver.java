/*
 * Finds issue keys in a message and checks each against its JIRA server. It then asks the user,
 * one resolvable issue at a time, how to resolve it, and finally applies the chosen resolutions.
 * The calls must come in order: resolveIssues off the SWT thread until it returns true, then
 * runTasks on the SWT thread, which chains one dialog per issue and fills tasks, then applyTasks.
 * pendingIssues shrinks as issues are queried, resolvedIssues collects the resolvable ones, and
 * busyFlag records that querying finished.
 */
package talvatra;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import com.miratra.app.gui.OptionStore;
import com.miratra.app.gui.SwtThreads;
import org.jetbrains.annotations.NotNull;

public class IssueResolver {
  final static Logger2 log = Loggers.getLogger("sc.jira.resolver");
  private final IssueContext context;
  private final List pendingIssues;
  private final List resolvedIssues = new ArrayList();
  private final List tasks = new ArrayList();
  private final BooleanMonitor busyFlag = new BooleanMonitor(false);
  private final Object monitor = new Object();

  /**
   * Returns null for an empty set; otherwise sorts a copy by key so the dialogs later appear in
   * key order.
   */
  public static IssueResolver create(@NotNull IssueContext context, Set issues) {
    if (issues.isEmpty()) {
      return null;
    } else {
      ArrayList list = new ArrayList(issues);
      Collections.sort(list, new IssueKeyComparator());
      return new IssueResolver(context, list);
    }
  }

  /**
   * Scans the message for each of the server's project keys and returns a match for every
   * occurrence that forms a complete key, grouped in project-key order; a key written twice yields
   * two equal matches.
   */
  public static Collection findIssues(@NotNull String message, @NotNull BugtraqUrl server, @NotNull Object source) {
    log.debug(" ... URL is " + server);
    List projectKeys = server.getProjectKeys();
    log.debug(" ... projectKeys are " + projectKeys);
    ArrayList pattern = new ArrayList();
    log.debug(" .... message is \'" + message + "\'");
    Iterator keyIterator = projectKeys.iterator();

    while(true) {
      while(keyIterator.hasNext()) {
        String projectKey = (String)keyIterator.next();
        log.debug(" ... checking " + projectKey);

        // After a hit the search resumes past the key, and after a miss it skips forward.
        for(int index = message.indexOf(projectKey); index != -1; index = message.indexOf(projectKey, index + 1)) {
          String issueKey = findKeyAt(message, projectKey, index);
          if(issueKey == null) {
            ++index;
          } else {
            log.debug(" ... found issue " + issueKey);
            IssueMatch issue = new IssueMatch(issueKey, projectKey, server, source);
            pattern.add(issue);
            index += issueKey.length();
          }
        }
      }

      return pattern;
    }
  }

  private IssueResolver(@NotNull IssueContext context, @NotNull List pendingIssues) {
    this.context = context;
    this.pendingIssues = pendingIssues;
  }

  /**
   * Queries every still-pending issue and returns true only when none is left pending, so a later
   * call retries whatever remains. Calls are serialized on monitor.
   */
  public boolean resolveIssues(@NotNull CommandRequest request, DialogDisplayer displayer) {
    SwtThreads.checkNotSwtThread();
    synchronized(this.monitor) {
      // Iterates a copy because entries are removed from pendingIssues inside the loop.
      IssueIterable iterable = new IssueIterable(new ArrayList(this.pendingIssues), request);
      Iterator issues = iterable.iterator();

      while(true) {
        while(issues.hasNext()) {
          IssueMatch issue = (IssueMatch)issues.next();
          String baseUrl = issue.getServer().getBaseUrl();
          request.setText("Querying " + baseUrl);
          JiraConnection connection = new JiraConnection(baseUrl, this.context.getSettings(), displayer);
          // Without a displayer, a connection failure leaves the issue pending and moves on; with
          // one, the whole call stops and reports failure.
          if(!connection.open()) {
            if(displayer == null) {
              continue;
            }

            return false;
          }

          AuthenticationPrompt prompt = displayer != null?this.context.createPrompt(displayer):AuthenticationPrompt.DEFAULT_PROMPT;
          JiraClient client = new JiraClient(connection, this.context.getHttpConfig(), prompt);

          try {
            JiraQuery details;
            try {
              details = client.getIssue(issue.getKey());
            } catch (IOException | OperationCancelledException ex) {
              // Only an "issue does not exist" message, in any letter case, drops the issue
              // quietly; other failures are rethrown to the outer handlers.
              if(ex.getMessage() == null || !ex.getMessage().toLowerCase().contains("issue does not exist")) {
                throw ex;
              }

              log.warn(ex.getMessage());
              this.pendingIssues.remove(issue);
              continue;
            }

            // The issue leaves the pending list once queried, whether or not it turns out
            // resolvable.
            this.pendingIssues.remove(issue);
            if(details == null) {
              log.warn(" ... " + issue + " issue not found.");
            } else if(!isResolvable(details)) {
              log.debug(" ... " + issue + " not resolvable (status=" + details.getDescription() + ")");
            } else {
              ArrayList transitions = new ArrayList();
              transitions.addAll(client.getUnreleasedVersions(issue.getProjectKey(), false));
              issue.initDetails(details, transitions);
              log.debug(" ... " + issue + " is resolvable.");
              this.resolvedIssues.add(issue);
            }
          } catch (OperationCancelledException cancelled) {
            log.debug(" ... " + issue + " cancelled.");
            this.pendingIssues.remove(issue);
          } catch (IOException ioException) {
            log.error(ioException.getMessage(), ioException);
            if(displayer != null) {
              Dialogs.showModal("JIRA", ioException.getMessage(), null, false, displayer);
            }
          }
        }

        if(this.pendingIssues.size() > 0) {
          return false;
        }

        this.busyFlag.signal();
        return true;
      }
    }
  }

  /**
   * Must run on the SWT thread after resolveIssues returned true; rebuilds tasks from scratch and
   * runs onDone once every resolvable issue has had its turn.
   */
  public void runTasks(Runnable onDone, @NotNull OptionStore progress, @NotNull DialogDisplayer context) {
    SwtThreads.checkSwtThread();
    Log2.assertTrue(this.busyFlag.isSignaled());
    this.tasks.clear();
    // Passes a copy because runNextTask removes issues from the list it is given.
    runNextTask(new ArrayList(this.resolvedIssues), this.tasks, onDone, progress, context);
  }

  /**
   * Executes the collected tasks in order, limited to those whose source object is in sources, or
   * all when sources is null. It stops at the first task whose connection cannot be opened.
   */
  public void applyTasks(Set sources, @NotNull ProgressMonitor monitor, @NotNull DialogDisplayer displayer) {
    Iterator taskIterator = this.tasks.iterator();

    while(taskIterator.hasNext()) {
      PendingResolution task = (PendingResolution)taskIterator.next();
      if((sources == null || sources.contains(task.getIssue())) && !task.execute(this.context, monitor, displayer)) {
        return;
      }
    }
  }

  // Asks for one issue after the other; each dialog continues with the remaining issues when closed.
  static void runNextTask(List pendingIssues, List tasks, final Runnable onDone, final OptionStore progress, final DialogDisplayer context) {
    log.debug("Choose resolve tasks: " + pendingIssues);
    if(pendingIssues.isEmpty()) {
      onDone.run();
    } else {
      // Takes the first issue; issues without details or without components are skipped by
      // recursing straight on.
      final IssueMatch issue = (IssueMatch)pendingIssues.remove(0);
      JiraQuery query = issue.getDetails();
      if(query == null) {
        log.warn(" ... " + issue + " hasn\'t been initialized");
        runNextTask(pendingIssues, tasks, onDone, progress, context);
      } else {
        final List versions = query.getComponents();
        if(versions.isEmpty()) {
          log.warn(" ... " + issue + " has no possible transitions");
          runNextTask(pendingIssues, tasks, onDone, progress, context);
        } else {
          List transitions = Log2.requireNonNull(issue.getTransitions());
          List issues = query.getLabels();
          // By parameter position, the issue's stored candidate list fills the dialog's versions
          // and the query's components, known to be non-empty here, fill its transitions; the
          // labels drive the preselection.
          ResolveIssueDialog dialog = ResolveIssueDialog.create(query.getKey(), query.getName(), issues, transitions, versions, progress, context);
          // The chain goes on only from ResolveCallback.onAffirm, which calls back into this
          // method with the shortened list.
          dialog.show(new ResolveCallback(dialog, issue, tasks, pendingIssues, onDone, progress, context));
        }
      }
    }
  }

  // Returns the key made of the project key, '-' and the following digits at index,
  // or null if it is part of a longer word.
  private static String findKeyAt(String str, String projectKey, int index) {
    // Example: in "Fixes ABC-123, see XABC-1" with key "ABC", index 6 follows a space, pos reaches
    // the '-' at 9, the digits run to 13, and the ',' there is no key char, so "ABC-123" is
    // returned; at "XABC-1" the preceding 'X' gives null.
    if(index > 0 && isKeyChar(str.charAt(index - 1))) {
      return null;
    } else {
      int pos = index + projectKey.length();
      if(str.length() > pos && str.charAt(pos) == 45) {
        ++pos;

        while(pos < str.length() && Character.isDigit(str.charAt(pos))) {
          ++pos;
        }

        if(pos < str.length() && isKeyChar(str.charAt(pos))) {
          return null;
        } else {
          return str.substring(index, pos);
        }
      } else {
        return null;
      }
    }
  }

  /**
   * Letters, digits and '-' count as key characters, so "ABC-12a" and "MABC-1" are rejected.
   */
  private static boolean isKeyChar(char charAt) {
    return Character.isLetter(charAt) || Character.isDigit(charAt) || charAt == 45;
  }

  /**
   * Resolvable means the query has at least one component and its description is not a closed
   * state according to JiraClient.isClosedState.
   */
  private static boolean isResolvable(JiraQuery details) {
    if(details.getComponents().isEmpty()) {
      return false;
    } else {
      String description = details.getDescription();
      return !JiraClient.isClosedState(description);
    }
  }
}
