/*
 * Reduces a StatusEntry's text status, property state, kind and version state to one of nine shell
 * labels. fromStatus folds property changes into the text status and collapses several statuses
 * into MODIFIED. fromInfo then lets a directory report root.
 */
package talvatra;

public final class ShellStatus {
  private static final ShellStatus UNCHANGED = new ShellStatus("unchanged");
  private static final ShellStatus MODIFIED = new ShellStatus("modified");
  private static final ShellStatus ADDED = new ShellStatus("added");
  private static final ShellStatus REMOVED = new ShellStatus("removed");
  private static final ShellStatus ROOT = new ShellStatus("root");
  private static final ShellStatus UNVERSIONED = new ShellStatus("unversioned");
  public static final ShellStatus IGNORED = new ShellStatus("ignored");
  private static final ShellStatus CONFLICTED = new ShellStatus("conflicted");
  public static final ShellStatus UNKNOWN = new ShellStatus("unknown");

  public static ShellStatus fromInfo(StatusEntry info) {
    ShellStatus result = fromStatus(info.getTextStatus(), info.getPropStatus());
    // Only directories can become ROOT, and every other kind returns the folded status as is.
    if (info.getKind() != NodeKind2.DIR)
      return result;
    if (result == UNCHANGED && info.getVersionState() != VersionState.NORMAL)
      return ROOT;
    return result;
  }

  private final String label;

  private ShellStatus(String label) {
    this.label = label;
  }

  @Override
  public String toString() {
    return label;
  }

  public String getLabel() {
    return label;
  }

  private static ShellStatus fromStatus(NodeStatus status, PropState props) {
    NodeStatus localStatus = status;
    // Property state matters only when the text status is NORMAL, and a property conflict outranks
    // a property change. NORMAL with conflicted properties gives conflicted, while ADDED with
    // modified properties stays added.
    if (localStatus == NodeStatus.NORMAL) {
      if (props == PropState.CONFLICTED) {
        localStatus = NodeStatus.CONFLICTED;
      } else {
        if (props == PropState.MODIFIED) {
          localStatus = NodeStatus.MODIFIED;
        }
      }
    }

    if (localStatus == NodeStatus.NORMAL) {
      return UNCHANGED;
    } else if (localStatus == NodeStatus.ADDED) {
      return ADDED;
    } else if (localStatus == NodeStatus.DELETED) {
      return REMOVED;
    } else if (localStatus == NodeStatus.UNVERSIONED) {
      return UNVERSIONED;
    } else if (localStatus == NodeStatus.IGNORED) {
      return IGNORED;
    } else if (localStatus == NodeStatus.CONFLICTED) {
      return CONFLICTED;
    } else if (localStatus != NodeStatus.MODIFIED && localStatus != NodeStatus.MISSING && localStatus != NodeStatus.OBSTRUCTED) {
      if (localStatus != NodeStatus.REPLACED && localStatus != NodeStatus.NAME_CONFLICT && localStatus != NodeStatus.INCOMPLETE) {
        throw new BugException();
      } else {
        return MODIFIED;
      }
    } else {
      return MODIFIED;
    }
  }
}
