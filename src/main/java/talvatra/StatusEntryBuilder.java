/*
 * Collects the fields of a StatusEntry2 and produces it with build. A caller starts with setEntry
 * for a new node, or with setFrom to begin from an existing entry, and then applies setters. Each
 * setter marks the builder modified only when a value really changes. build hands back the
 * original entry when nothing was marked and the property builder returns the very Property
 * instance that entry holds; otherwise it constructs a new entry. Lock info, tree conflict,
 * inherited properties, move source, copy source and external revision go into the property
 * builder under the keys StatusEntry2 reads.
 */
package talvatra;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public class StatusEntryBuilder extends AbstractEntryBuilder {

  private final PropertyBuilder properties = new PropertyBuilder();
  private StatusEntry2 entry;
  private String name;
  private RepositoryPath path;

  private Location location;
  private NodeStatus2 nodeStatus;
  private TreeState treeState;
  private PropertyState propertyState;
  private LockStatus lockStatus;

  private RepoUrl reposUrl;
  private byte flags;

  public StatusEntryBuilder() {
  }

  public PropertyBuilder getProperties() {
    return this.properties;
  }

  public RepositoryPath getPath() {
    return this.path;
  }

  public String getFileName() {
    return this.name;
  }

  /**
   * With rebuild set, build creates a new entry even when no setter changed anything.
   */
  public void setRebuild(boolean rebuild) {
    if (rebuild) {
      markModified();
    }
  }

  public void setLocked(boolean locked) {
    // Sets bit 8 of the flag byte; setFlag marks the builder only when the bit actually flips.
    setFlag((byte) 8, locked);
  }

  public void setLockInfo(LockInfo lockInfo) {
    properties.put("lock", lockInfo);
  }

  public LockInfo getLockInfo() {
    return (LockInfo) properties.getProperty("lock");
  }

  public LockStatus getLockStatus() {
    return this.lockStatus;
  }

  public void setLockStatus(LockStatus lockStatus) {

    // Null becomes NONE, the same default setEntry installs, and an equal status (same tag and
    // holder) leaves the builder unmarked.
    if (lockStatus == null) {
      lockStatus = LockStatus.NONE;
    }

    if (Objects.equals(lockStatus, this.lockStatus))
      return;

    markModified();
    this.lockStatus = lockStatus;
  }

  public void setTreeConflict(TreeConflict treeConflict) {
    properties.put("tree-conflict", treeConflict);
  }

  /**
   * A status only tells whether the entry has a tree conflict; the descriptor comes from the entry
   * listing. A known descriptor stays while the status still reports the conflict.
   */
  public void setTreeConflict(Boolean treeConflict) {
    if (!Boolean.TRUE.equals(treeConflict)) {
      properties.put("tree-conflict", null);
    }
  }

  public void setInheritedProperties(ItemPropsMap inherited) {
    properties.put("inherited-properties", inherited);
  }

  public void setMoveSource(LocalRoot moveSource) {
    properties.put("move-source", moveSource);
  }

  public final void setCopyFrom(RepoUrl copyFromUrl, Long copyFromRevision) {
    properties.put("svn:entry:copyfrom-url", copyFromUrl);
    properties.put("svn:entry:copyfrom-rev", copyFromRevision);
  }

  public void setReposUrl(RepoUrl url, boolean copied, boolean deleted) {
    // When the node is neither copied nor deleted and the URL equals what the location yields for
    // this name, the builder stores null and sets bit 4 so the entry rebuilds the URL on demand.
    // Otherwise it stores the URL as given and clears bit 4. The location must already be set,
    // which setEntry does. For example, with flags 0, a matching URL that is not copied gives
    // reposUrl null and flags 4, while the same URL marked copied is kept and gives flags 1.
    if (!copied && !deleted && url != null && location != null && url.equals(computeReposUrl())) {
      if (this.reposUrl != null) {
        this.markModified();
        this.reposUrl = null;
      }

      this.setFlag((byte) 4, true);
    } else {
      if (!Objects.equals(url, this.reposUrl)) {
        this.markModified();
        this.reposUrl = url;
      }

      this.setFlag((byte) 4, false);
    }

    this.setFlag((byte) 1, copied);
    this.setFlag((byte) 2, deleted);
  }

  public void setExternalRevision(Long externalRevisionToAdd) {
    this.properties.put("external-revision", externalRevisionToAdd);
  }

  public void setEntry(LocalRoot localRoot, NodeContext context, Location location) {
    // Every field is reset before the new node is applied, so nothing from a previous entry
    // carries into the next build; lockStatus starts at NONE rather than null.
    this.reset();
    this.entry = null;
    this.properties.setAll(null, null, null, null, null);
    this.name = null;
    this.path = null;
    this.location = null;
    this.nodeStatus = null;
    this.treeState = null;
    this.propertyState = null;
    this.lockStatus = LockStatus.NONE;
    this.reposUrl = null;
    this.flags = 0;
    this.setNode(localRoot, context);
    this.location = location;
    this.path = localRoot.getRepoPath();
    this.name = this.path.getName();
  }

  public void setFrom(StatusEntry2 entry, @NotNull NodeContext context) {
    if (context == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    } else {
      // setEntry clears everything, including this.entry, so the copying below must follow it, and
      // entry is assigned only afterwards.
      this.setEntry(entry.getEntry(), context, entry.getLocationSource());
      this.copyBase(entry);
      Property.copyProperties(entry.getProperties(), this.properties);
      this.nodeStatus = entry.getNodeStatus();
      this.treeState = entry.getTreeState();
      this.propertyState = entry.getPropertyState();
      this.lockStatus = entry.getLockStatus();
      this.reposUrl = entry.getStoredReposUrl();
      this.flags = entry.getFlags();
      this.entry = entry;
      this.clearCache();
      // A different context forces a rebuild, since a reused entry would keep the old context.
      if (entry.getContext() != context) {
        markModified();
      }
    }
  }

  public void setStatus(NodeStatus2 nodeStatus,
                        TreeState treeState,
                        PropertyState propertyState,
                        boolean conflicted) {
    // Compares the three states by reference and also the conflicted flag; only when one of them
    // differs are all four written and the builder marked.
    if (nodeStatus == this.nodeStatus &&
            treeState == this.treeState &&
            propertyState == this.propertyState &&
            conflicted == this.isConflicted()) {
      return;
    }
    markModified();
    this.nodeStatus = nodeStatus;
    this.treeState = treeState;
    this.propertyState = propertyState;
    this.setConflicted(conflicted);
  }

  public void setNodeStatus(NodeStatus2 nodeStatus) {
    if (nodeStatus == this.nodeStatus) {
      return;
    }
    markModified();
    this.nodeStatus = nodeStatus;
  }

  public StatusEntry2 build() {
    // Properties are built first so the reuse check and the new entry see the same Property.
    // Property edits are not tracked by markModified, so reuse also requires the builder to return
    // the identical instance.
    Property props = properties.build();
    if (entry != null && !isDirty() && entry.getProperties() == props) {
      return entry;
    }
    // Folding the tree-conflict descriptor into conflicted keeps the StatusEntry2 constructor's
    // assertion true.
    boolean conflicted = props.get("tree-conflict") != null || isConflicted();
    return new StatusEntry2(
            getContext(),
            isDirectory(),
            getPropsModified(),
            getRevision(),
            isPresent(),
            getContentChange(),
            getTreeInfo(),
            path,
            location,
            nodeStatus,
            treeState,
            propertyState,
            lockStatus,
            reposUrl,
            flags,
            conflicted,
            props
    );
  }

  private void setFlag(byte flag, boolean value) {
    byte newValue;
    if (value) {
      // Example: flags 5 (copied plus derived URL) with setFlag(4, false) gives 5 & ~4 = 1. The
      // result is compared with the old value before anything is marked.
      newValue = (byte) (this.flags | flag);
    } else {
      newValue = (byte) (this.flags & ~flag);
    }

    if (this.flags == newValue) {
      return;
    }

    this.markModified();
    this.flags = newValue;
  }

  private RepoUrl computeReposUrl() {
    RepoUrl url = location.getUrl();
    if (url == null) {
      return null;
    } else {
      return url.resolve(RepositoryPath.fromString(this.name));
    }
  }
}
