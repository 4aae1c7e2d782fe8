/*
 * Shared labeler that shows a URL by its display string and can append a revision as
 * label@revision, for example "url@42"; a null revision leaves the label unchanged.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class PathRevisionLabeler implements PathFormatter {

  public static String withRevision(String label, Long revision) {
    if (revision == null) {
      return label;
    }
    return label + "@" + revision;
  }

  public static final PathRevisionLabeler INSTANCE = new PathRevisionLabeler();

  private PathRevisionLabeler() {}

  @Override
  public String label(@NotNull RepoUrl url) {
    return url.toDisplayString();
  }

  public String labelWithRevision(@NotNull RepoUrl url, Long revision) {
    return withRevision(label(url), revision);
  }
}
