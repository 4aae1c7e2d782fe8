/*
 * Holds one issue key found in a message, together with its project key, server and originating
 * source object, and later the fetched details and candidate list. Two matches are equal when both
 * server and key are equal. The hash uses the key alone, which stays consistent with that
 * equality.
 */
package talvatra;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class IssueMatch {
  private final BugtraqUrl server;
  private final String key;
  private final String projectKey;
  private final Object source;
  /**
   * Null until initDetails runs; IssueResolver.runNextTask skips issues still lacking details.
   */
  private JiraQuery details;
  private List transitions;

  public IssueMatch(@NotNull String key, @NotNull String projectKey, @NotNull BugtraqUrl server, @NotNull Object source) {
    this.projectKey = projectKey;
    this.source = source;
    this.server = server;
    this.key = key;
  }

  @Override
  public String toString() {
    return this.key;
  }

  @Override
  public int hashCode() {
    return this.key.hashCode();
  }

  @Override
  public boolean equals(Object o) {
    if (o != null && this.getClass() == o.getClass()) {
      IssueMatch that = (IssueMatch) o;
      return this.server.equals(that.server) && this.key.equals(that.key);
    } else {
      return false;
    }
  }

  @NotNull
  public BugtraqUrl getServer() {
    return this.server;
  }

  @NotNull
  public String getKey() {
    return this.key;
  }

  @NotNull
  public String getProjectKey() {
    return this.projectKey;
  }

  @NotNull
  public Object getSource() {
    return this.source;
  }

  public void initDetails(@NotNull JiraQuery details, @NotNull List transitions) {
    this.details = details;
    // Copies the list so later changes to the caller's list do not reach this match.
    this.transitions = new ArrayList(transitions);
  }

  public JiraQuery getDetails() {
    return this.details;
  }

  public List getTransitions() {
    return this.transitions;
  }
}
