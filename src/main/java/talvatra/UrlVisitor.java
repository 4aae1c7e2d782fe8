/*
 * Callback that receives one RepoUrl per visit call.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public interface UrlVisitor {
  public void visit(@NotNull RepoUrl url);
}
