/*
 * Holds a singly linked chain of path mappings, each with a from prefix, a to prefix and a
 * revision. resolve translates a path through every link in turn. moveTo pushes the current head
 * down and makes the head map a new source onto the old from, and rebase makes a deep copy with a
 * suffix joined onto every prefix. resolve also reports the first PathHistory revision found
 * inside a link's revision window.
 */
package talvatra;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

final class CopyChain {
  private RepositoryPath from;
  private RepositoryPath to;
  private long revision;
  private CopyChain next;

  public CopyChain(@NotNull RepositoryPath from, @NotNull RepositoryPath to, long revision) {
    this.from = from;
    this.to = to;
    this.revision = revision;
  }

  public RepositoryPath getFrom() {
    return this.from;
  }

  /**
   * If dest is not the current from, the head's values move into a new second node and the head
   * becomes dest mapped to the old from. Example: head (a→b, 5) after moveTo(c, 9) becomes (c→a,
   * 9), followed by (a→b, 5).
   */
  public void moveTo(RepositoryPath dest, long revision) {
    if (Objects.equals(this.from, dest)) {
      this.revision = revision;
      return;
    }

    CopyChain next = this.next;

    this.next = new CopyChain(this.from, this.to, this.revision);
    this.next.next = next;
    this.to = this.from;
    this.from = dest;
    this.revision = revision;
  }

  public ResolvedPath resolve(RepositoryPath path, long whenSet, PathHistory history) {
    if (!this.from.isAncestorOrSelf(path)) {
      // Paths outside the head's prefix are not translated, and the history is searched from
      // whenSet with no upper limit.
      return new ResolvedPath(path, path, history.findRevision(path, whenSet, 9223372036854775807L));
    }
    return resolveChain(this, path, whenSet, history);
  }

  public CopyChain rebase(RepositoryPath relative) {
    CopyChain chain = new CopyChain(RepositoryPath.join(this.from, relative), RepositoryPath.join(this.to, relative), this.revision);

    if (this.next != null) {
      // The recursion copies every link, so the new chain shares no nodes with this one.
      chain.next = this.next.rebase(relative);
    }

    return chain;
  }

  private static ResolvedPath resolveChain(CopyChain chain, RepositoryPath path, long whenSet, PathHistory history) {
    RepositoryPath from = path;
    Long prefix = null;
    long lowerBound = whenSet;
    while (chain != null) {
      if (prefix == null) {
        // Only the first non-null lookup is kept, and later links search only while none has been
        // found.
        prefix = history.findRevision(path, lowerBound, chain.revision);
      }
      Assert.isTrue(chain.from.isAncestorOrSelf(path));
      path = RepositoryPath.join(chain.to, path.relativeTo(chain.from));
      // The next window starts just after this link's revision. The check avoids overflow when the
      // revision is Long.MAX_VALUE, as it is in the root chain.
      lowerBound = chain.revision < 9223372036854775807L ? chain.revision + 1L : chain.revision;
      chain = chain.next;
    }

    return new ResolvedPath(from, path, prefix);
  }
}
