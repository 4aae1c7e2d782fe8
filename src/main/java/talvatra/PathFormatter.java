package talvatra;

import org.jetbrains.annotations.Nullable;

/**
 * Turns a repository url into a display label.
 */
public interface PathFormatter {

  /** Labels a url with its full display text. */
  PathFormatter DEFAULT = PathRevisionLabeler.INSTANCE;
  PathFormatter INSTANCE = DEFAULT;

  String label(RepoUrl url);

  // The callers also name the labelling format, describe and resolve.

  default String format(RepoUrl url) {
    return label(url);
  }

  /** A url followed by its revision, as in "url r10"; no revision reads HEAD. */
  default String format(RepoUrl url, @Nullable Long revision) {
    return label(url) + " " + (revision != null ? "r" + revision.longValue() : "HEAD");
  }

  default String describe(RepoUrl url) {
    return label(url);
  }

  default String resolve(RepoUrl url) {
    return label(url);
  }

  /** A path text for display; no path shows as an empty text. */
  static String format(@Nullable String path) {
    return path != null ? path : "";
  }
}
