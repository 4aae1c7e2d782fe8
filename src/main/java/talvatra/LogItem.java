package talvatra;

/**
 * A dated log item that has a repository path; the path may be null.
 */
public interface LogItem extends Dated {
  RepoUrl getPath();

  /** The log entry of this item; the same as {@link #getDate()}. */
  default LogEntry3 getLogEntry() {
    return getDate();
  }
}
