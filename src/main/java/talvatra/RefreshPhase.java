/*
 * Fixed set of named refresh phases used as markers. The constructor is private and equals is not
 * overridden, so only these eight constants exist and they compare by identity, not by label.
 */
package talvatra;

public final class RefreshPhase implements RefreshMarker {
  public static final RefreshPhase INITIAL = new RefreshPhase("initial");
  public static final RefreshPhase CACHE = new RefreshPhase("cache");
  public static final RefreshPhase LOCAL = new RefreshPhase("local");
  public static final RefreshPhase REMOTE = new RefreshPhase("remote");
  public static final RefreshPhase LOCKS = new RefreshPhase("locks");
  public static final RefreshPhase CLEAR_REMOTE_STATES = new RefreshPhase("clear-remote-states");
  public static final RefreshPhase UPDATE_LOCAL_MODIFICATIONS = new RefreshPhase("update-local-modifications");
  public static final RefreshPhase SET_REVISION_AND_REMOTE_STATE = new RefreshPhase("set-revision-and-remote-state");

  /**
   * Read only by toString, so it serves logging; two phases with equal labels would still be
   * different markers.
   */
  private final String label;

  private RefreshPhase(String label) {
    this.label = label;
  }

  @Override
  public String toString() {
    return label;
  }
}
