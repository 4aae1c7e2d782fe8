/*
 * Immutable result of CopyChain.resolve. It holds the queried path, that path translated through
 * the chain, and the first revision found in PathHistory, or null if none was found.
 * TagBranchSyncer sets this revision on a node to mark it removed.
 */
package talvatra;

import org.jetbrains.annotations.Nullable;

final class ResolvedPath {
  private final RepositoryPath from;
  private final RepositoryPath to;
  @Nullable
  private final Long revision;

  public ResolvedPath(RepositoryPath from, RepositoryPath to, @Nullable Long revision) {
    this.from = from;
    this.to = to;
    this.revision = revision;
  }

  public RepositoryPath getFrom() {
    return this.from;
  }

  public RepositoryPath getTo() {
    return this.to;
  }

  @Nullable
  public Long getRevision() {
    return this.revision;
  }
}
