package talvatra;

/**
 * Simple value class which stores the {@link CachedLogEntry} together with
 * its {@link MergeInfoData}.
 *
 */
public class RevisionPair2 {
  private final CachedLogEntry entry;
  private final MergeInfoData mergeinfo;

  /**
   * Either value is stored as given; a null or empty mergeinfo is written with offset -1.
   */
  public RevisionPair2(CachedLogEntry entry, MergeInfoData mergeinfo) {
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
