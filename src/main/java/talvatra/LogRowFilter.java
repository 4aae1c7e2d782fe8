/*
 * Turns each row, a LogAnchor, into one text key built from its entry's path, revision and author.
 * It supplies a MatcherSourceFactory with MatchOptions.DEFAULT from getSource, and the ignoreCase
 * flag is passed to FilterMatcher.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class LogRowFilter extends FilterMatcher {
  final LogPanelController controller;

  LogRowFilter(LogPanelController controller, boolean ignoreCase) {
    super(ignoreCase);
    this.controller = controller;
  }

  @NotNull
  protected MatcherSource getSource() {
    // A new source is created on every call; nothing is cached between calls.
    MatcherSourceFactory matcherSource = new MatcherSourceFactory(MatchOptions.DEFAULT);
    if (matcherSource == null)
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    return matcherSource;
  }

  /**
   * The key is path, revision and author joined by NUL characters, e.g. "/trunk\0" + "42\0" +
   * "alice"; a NUL cannot appear inside a normal path, so separate fields never run together.
   */
  protected String keyOf(@NotNull LogAnchor item) {
    if (item == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    LogEntry3 entry = item.getDate();
    StringBuilder ret = new StringBuilder();
    ret.append(entry.getPath());
    ret.append('\0');
    ret.append(String.valueOf(entry.getRevision()));
    ret.append('\0');
    // A null path or author is appended as the text "null". For example, path "/trunk", revision
    // 42 and no author give "/trunk\0" + "42\0" + "null".
    ret.append(entry.getAuthor());
    return ret.toString();
  }

  /**
   * Any non-LogAnchor argument fails with a ClassCastException.
   */
  protected String toText(@NotNull Object entity) {
    if (entity == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    return keyOf((LogAnchor)entity);
  }
}
