package talvatra;

/**
 * Turns a repository url into a display label.
 */
public interface PathFormatter {

  String label(RepoUrl url);
}
