/*
 * Immutable value holding both ends of a comparison: a repository location and a revision for the
 * source and for the target, plus a depth and a force flag. LocationSelectionPanel.buildSpec
 * creates it, and PatchSettings carries it.
 */
package talvatra;

public class ComparisonSpec {
  private final RepoUrl fromLocation;
  /**
   * This is a boxed Long rather than a long, so a null revision is carried as is.
   */
  private final Long fromRevision;
  private final RepoUrl toLocation;
  private final Long toRevision;

  private final Depth3 depth;
  /**
   * Filled from PatchOptionsPanel.isOptionsValid, which returns the state of the ignore-ancestry
   * check box.
   */
  private final boolean force;

  public ComparisonSpec(final RepoUrl fromLocation,
                        final Long fromRevision,
                        final RepoUrl toLocation,
                        final Long toRevision,
                        final Depth3 depth,
                        final boolean force) {
    this.fromLocation = fromLocation;
    this.fromRevision = fromRevision;
    this.toLocation = toLocation;
    this.toRevision = toRevision;
    this.depth = depth;
    this.force = force;
  }

  public RepoUrl getFromLocation() {
    return fromLocation;
  }

  public Long getFromRevision() {
    return fromRevision;
  }

  public RepoUrl getToLocation() {
    return toLocation;
  }

  public Long getToRevision() {
    return toRevision;
  }

  public Depth3 getDepth() {
    return depth;
  }

  public boolean isForce() {
    return force;
  }
}
