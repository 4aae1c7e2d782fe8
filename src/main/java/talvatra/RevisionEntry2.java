package talvatra;

/**
 * Simple value class which stores the {@link CachedLogEntry} together with
 * its {@link MergeInfoData}.
 *
 */
public class RevisionEntry2 {
  private final CachedLogEntry entry;
  private final MergeInfoData mergeinfo;

  /**
   * Either value is stored as given, so mergeinfo may be null when a revision has none.
   */
  public RevisionEntry2(CachedLogEntry entry, MergeInfoData mergeinfo) {
    this.entry = entry;
    this.mergeinfo = mergeinfo;
  }

  public CachedLogEntry getEntry() {
    return entry;
  }

  public MergeInfoData getMergeinfo() {
    return mergeinfo;
  }

}
