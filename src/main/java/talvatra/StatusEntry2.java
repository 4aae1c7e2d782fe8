/*
 * Holds one versioned node's path, location, node, tree, property and lock states, a stored
 * repository URL, a flag byte and a property map, all in final fields. StatusEntryBuilder.build
 * constructs entries, and StatusEntryBuilder.setFrom reads the stored URL, flags and location back
 * through the package-private getters. Flag bits are 1 for copied, 2 for deleted and 4 for a URL
 * derived from the location instead of stored. Tree conflict, inherited properties, move source,
 * staging, external revision and copy source live in the property map under fixed keys.
 */
package talvatra;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class StatusEntry2 extends AbstractEntry implements Entry {

  private final RepositoryPath path;
  private final String name;
  private final Location location;
  private final NodeStatus2 nodeStatus;
  private final TreeState treeState;
  private final PropertyState propertyState;

  private final LockStatus lockStatus;
  /**
   * Null either when the URL is unknown or when bit 4 marks it as derivable from the location;
   * getReposUrl tells the two apart.
   */
  private final RepoUrl reposUrl;
  private final byte flags;
  private final Property properties;

  public StatusEntry2(NodeContext context,
                      boolean directory, @Nullable Boolean propsModified,
                      @Nullable Long revision,
                      boolean present,
                      ContentChange2 contentChange,
                      TreeInfo treeInfo,
                      @NotNull RepositoryPath path,
                      Location location,
                      @NotNull NodeStatus2 nodeStatus,
                      TreeState treeState,
                      PropertyState propertyState,
                      @NotNull LockStatus lockStatus,
                      @Nullable RepoUrl reposUrl,
                      byte flags,
                      boolean conflicted,
                      @NotNull Property properties) {
    super(context, directory, propsModified, toRevision(revision), present, contentChange, treeInfo, conflicted);

    // A tree-conflict descriptor requires conflicted to be true; StatusEntryBuilder.build keeps
    // this rule by setting conflicted whenever the descriptor is present.
    Log2.assertTrue(properties.get("tree-conflict") == null || conflicted);

    this.path = path;
    // The name is taken from the path once, so getName and getFileName always agree.
    this.name = path.getName();

    this.location = location;
    this.nodeStatus = nodeStatus;
    this.treeState = treeState;
    this.propertyState = propertyState;
    this.lockStatus = lockStatus;
    this.reposUrl = reposUrl;
    this.flags = flags;
    this.properties = properties;
  }

  @Override
  public String getName() {
    String name = this.name;
    if (name == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    } else {
      return name;
    }
  }

  @Override
  public boolean isVersioned() {
    return true;
  }

  @Override
  @NotNull
  public RepositoryPath getPath() {
    RepositoryPath path = this.path;
    if (path == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    } else {
      return path;
    }
  }

  @Override
  @NotNull
  public String getFileName() {
    String name = this.name;
    if (name == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    } else {
      return name;
    }
  }

  @Override
  public RepoUrl getReposUrl() {
    // With bit 4 set, the URL was not stored because it equals the location's URL resolved by this
    // name, so it is rebuilt here; a location without a URL gives null. Otherwise the stored value
    // is returned, which may itself be null.
    if (this.reposUrl == null && hasFlag((byte) 4)) {
      RepoUrl url = location.getUrl();
      if (url == null) {
        return null;
      } else {
        return url.resolve(RepositoryPath.fromString(this.name));
      }
    } else
      return this.reposUrl;
  }

  @Override
  @NotNull
  public ChangeTarget getLock() {
    // Wraps a freshly built LocalRoot from getEntry, so each call yields a new target object.
    ChangeTarget target = new ChangeTarget(getEntry(), false);
    if (target == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    } else {
      return target;
    }
  }

  @Override
  @NotNull
  public LocalRoot getEntry() {
    // Builds a new LocalRoot on each call from the path and the repository info's root, so callers
    // get equal but separate objects.
    LocalRoot root = new LocalRoot(this.getPath(), this.getRepoInfo().getRoot());
    if (root == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    } else {
      return root;
    }
  }

  public TreeConflict getTreeConflict() {
    return (TreeConflict) properties.get("tree-conflict");
  }

  public boolean isTreeConflict() {
    // True exactly when a descriptor is stored under the tree-conflict key.
    return getTreeConflict() != null;
  }

  @Override
  public ItemPropsMap getInheritedProperties() {
    return (ItemPropsMap) properties.get("inherited-properties");
  }

  @Override
  public Property getProperties() {
    return this.properties;
  }

  /**
   * Whether the entry's content or its properties are modified.
   */
  public boolean isModified() {
    // Only the MODIFIED node state counts for content, so states such as ADDED or REPLACED return
    // false unless properties are marked modified; a null props flag counts as unmodified.
    return nodeStatus == NodeStatus2.MODIFIED || Boolean.TRUE.equals(getPropsModified());
  }

  /**
   * Whether the entry is staged for the next commit, as its properties record it; null when they
   * do not say.
   */
  @Nullable
  public Boolean isStaged() {
    return (Boolean) properties.get(FileNode2.STAGED);
  }

  public LocalRoot getMoveSource() {
    return (LocalRoot) properties.get("move-source");
  }

  @NotNull
  public NodeStatus2 getNodeStatus() {
    NodeStatus2 nodeStatus = this.nodeStatus;
    if (nodeStatus == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    } else {
      return nodeStatus;
    }
  }

  public TreeState getTreeState() {
    return this.treeState;
  }

  public PropertyState getPropertyState() {
    return this.propertyState;
  }

  @NotNull
  public LockStatus getLockStatus() {
    LockStatus lockStatus = this.lockStatus;
    if (lockStatus == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    } else {
      return lockStatus;
    }
  }

  public boolean isCopied() {
    return hasFlag((byte) 1);
  }

  /**
   * True when the stored repository URL is not the one the location gives for this name, e.g.
   * after a switch; copied and deleted entries keep their own URL and don't count.
   */
  public boolean isSwitched() {
    // A null stored URL covers both an unknown URL and a derived one (bit 4), and a derived URL
    // matches the location by construction.
    if (this.reposUrl == null || hasFlag((byte) 1) || hasFlag((byte) 2) || location == null) {
      return false;
    }
    RepoUrl url = location.getUrl();
    return url != null && !this.reposUrl.equals(url.resolve(RepositoryPath.fromString(this.name)));
  }

  public boolean isDeleted() {
    return hasFlag((byte) 2);
  }

  public Long getExternalRevision() {
    return properties.getLong("external-revision");
  }

  public RepoUrl getCopyFromUrl() {
    // These keys are the ones StatusEntryBuilder.setCopyFrom writes.
    return (RepoUrl) this.properties.get("svn:entry:copyfrom-url");
  }

  public Long getCopyFromRevision() {
    return this.properties.getLong("svn:entry:copyfrom-rev");
  }

  byte getFlags() {
    return this.flags;
  }

  Location getLocationSource() {
    return this.location;
  }

  RepoUrl getStoredReposUrl() {
    return this.reposUrl;
  }

  private boolean hasFlag(byte flag) {
    // Tests that every bit of the mask is set. The masks used here have one bit each, so this is a
    // plain bit test: flags 5 with mask 4 gives true, and with mask 2 gives false.
    return (this.flags & flag) == flag;
  }

  public static boolean equalEntries(StatusEntry2 entry1, StatusEntry2 entry2, boolean compareProperties) {
    // Two nulls are equal and a single null is not. Locations are compared by path and URL rather
    // than identity, properties through Property.equalProperties, the four state objects by
    // reference, and the stored URL and flag byte by value. compareProperties only reaches
    // equalBase.
    return entry1 == null && entry2 == null ||
            entry1 != null && entry2 != null &&
                    equalBase(entry1, entry2, compareProperties) &&
                    Objects.equals(entry1.location.getPath(), entry2.location.getPath()) &&
                    Objects.equals(entry1.location.getUrl(), entry2.location.getUrl()) &&
                    Property.equalProperties(entry1.properties, entry2.properties) &&
                    entry1.nodeStatus == entry2.nodeStatus &&
                    entry1.treeState == entry2.treeState &&
                    entry1.propertyState == entry2.propertyState &&
                    entry1.lockStatus == entry2.lockStatus &&
                    Objects.equals(entry1.reposUrl, entry2.reposUrl) &&
                    entry1.flags == entry2.flags;
  }
}
