/*
 * Represents a graph node for one log entry at a path and tracks its merge relations to other
 * nodes. The constructor derives two flags and a sorted copy of the copy sources once, creates the
 * NodeData that holds this node, and keeps the child list by reference. The three mark methods
 * keep each related node in at most one merge list, and findMergeInfo searches the ranges set by
 * setMergeInfos.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One revision at a path in the graph. Every related node sits in at most one merge list, with
 * precedence target, then source, then pending. Re-marking a node moves it to the end of its list.
 */
final class RevisionGraphNode implements GraphItem, RevisionNode3 {

  private final RevisionNode4 repository;
  private final RepoUrl path;
  private final boolean existsLocally;
  private final boolean dead;
  private final RevisionedPath revision;
  private final boolean pathPresent;
  private final List sortedItems;
  private final List mergeSources = new ArrayList();
  private final List mergeTargets = new ArrayList();
  private final List pendingItems = new ArrayList();
  private final List childNodes;

  private final NodeData node;
  private final List mergeInfos = new ArrayList();
  private final BranchFilter branchInfo;

  public RevisionGraphNode(
      RevisionNode4 repository,
      RepoUrl path,
      RevisionedPath revision,
      boolean dead,
      List sourceObjects,
      @NotNull List childNodes,
      @NotNull BranchFilter info
  ) {
    this.repository = repository;
    this.path = path;
    this.dead = dead;
    this.revision = revision;
    this.branchInfo = info;

    // Both flags are computed once here from the log entry and never change.
    existsLocally = new CopyPathResolver( repository.getContext() ).findCopyInfo( path ) != null;
    // isDeleted returns this flag: true when the log entry lists exactly this path among its
    // changed paths.
    pathPresent = containsPath( repository.getContext(), path );

    // The sorted copy leaves the caller's list untouched.
    ArrayList list = new ArrayList( sourceObjects );
    // Sorted with CopyOriginComparator before being frozen, so getCopies always returns the same
    // order.
    Collections.sort( list, CopyOriginComparator.INSTANCE );
    sortedItems = Collections.unmodifiableList( list );

    node = new NodeData( this );
    // The NodeData is created with this node and then given it as an item; getNode2 and getNode
    // both return this instance.
    node.addItem( this );

    this.childNodes = childNodes;
  }

  @Override
  public RevisionedPath getRevision() {
    // Comes from the repository node, not from the revision argument; that argument is returned by
    // getAlternateRevision.
    return repository.getPathRevision();
  }

  @Override
  public RepoUrl getPath() {
    return path;
  }

  @Override
  @NotNull
  public LogEntry3 getLogInfo() {
    return repository.getContext();
  }

  @Override
  @NotNull
  public String getName() {
    return repository.getContext().getShortMessage();
  }

  @Override
  @NotNull
  public NodeData getNode2() {
    return node;
  }

  @NotNull
  public RevisionedPath requireRevision() {
    return getRevision();
  }

  @Override
  public String toString() {
    // Combines the path, '@', the revision of the repository node's log entry and the dead flag.
    return path + "@" + repository.getContext().getRevision() + " (dead=" + dead + ")";
  }

  @Override
  public boolean isHead() {
    return existsLocally;
  }

  @Override
  public boolean isMerged() {
    return dead;
  }

  @Override
  public boolean isDeleted() {
    return pathPresent;
  }

  @Override
  @Nullable
  public RevisionedPath getAlternateRevision() {
    return revision;
  }

  @Override
  @NotNull
  public BranchFilter getLocation() {
    return branchInfo;
  }

  @Override
  @NotNull
  public List getCopies() {
    return Collections.unmodifiableList( sortedItems );
  }

  @NotNull
  public List getChildNodes() {
    // A read-only view over the caller's list, so later changes made by the owner still show
    // through.
    return Collections.unmodifiableList( childNodes );
  }

  public RevisionNode4 getRepository() {
    return repository;
  }

  /**
   * The node is removed from all three lists first, so a target is never also a source or pending.
   */
  public void markMerged( RevisionGraphNode rn ) {
    // List removal uses equals, which this class does not override, so a node matches only itself.
    mergeTargets.remove( rn );
    mergeSources.remove( rn );
    pendingItems.remove( rn );
    // Adding after all removals puts the node exactly once at the end of the target list, even if
    // it was already a target.
    mergeTargets.add( rn );
  }

  public void markMergeSource( RevisionGraphNode rn ) {
    // An existing target outranks source, so the call is ignored.
    if ( mergeTargets.contains( rn ) ) {
      return;
    }

    // Removing first means a repeated call moves the node to the end instead of listing it twice;
    // pending is cleared because source outranks it.
    mergeSources.remove( rn );
    pendingItems.remove( rn );
    mergeSources.add( rn );
  }

  public void markPending( RevisionGraphNode rn ) {
    if ( mergeTargets.contains( rn ) || mergeSources.contains( rn ) ) {
      return;
    }

    pendingItems.remove( rn );
    pendingItems.add( rn );
  }

  /**
   * Read-only views over the live lists, so later mark calls show through them.
   */
  public List getMergeSourcesList() {
    return Collections.unmodifiableList( mergeSources );
  }

  public List getMergeTargets() {
    return Collections.unmodifiableList( mergeTargets );
  }

  public List getPendingItems() {
    return Collections.unmodifiableList( pendingItems );
  }

  public void setMergeInfos( List infos ) {
    // The contents are copied, so later changes to the caller's list do not reach this node; an
    // empty list clears all infos.
    mergeInfos.clear();
    mergeInfos.addAll( infos );
  }

  public MergeRange2 findMergeInfo( RevisionGraphNode rn ) {
    for (MergeRange2 mi : (List<MergeRange2>) mergeInfos ) {
      // Returns the first info whose end equals the node's revision, or null if there is none.
      if ( mi.getEnd().equals( rn.getRevision() ) ) {
        return mi;
      }
    }

    return null;
  }

  private boolean containsPath( LogEntry3 logInfo, RepoUrl p ) {
    for (ChangedPath info : (List<ChangedPath>) logInfo.getChangedPaths() ) {
      // Only exact path equality counts; a changed parent or child path does not match.
      if ( info.getPath().equals( p ) ) {
        return true;
      }
    }

    return false;
  }

  @Override
  @NotNull
  public Object getPayload() {
    return requireRevision();
  }

  @Override
  @NotNull
  public Node getNode() {
    return getNode2();
  }
}
