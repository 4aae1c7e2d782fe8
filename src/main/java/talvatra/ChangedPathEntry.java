/*
 * Holds one changed path of a revision: the action, the RepositoryPath held as revision, the node
 * kind, the copied and property-change flags, and a URL. All fields are final, set once in the
 * constructor and only read through getters.
 */
package talvatra;

import org.apache.subversion.javahl.types.NodeKind;

public class ChangedPathEntry {
  
  private final PathAction action;
  private final RepositoryPath revision;
  private final NodeKind nodeKind;
  private final boolean copied;
  private final boolean propertiesChanged;
  private final RepoUrl url;
  
  /**
   * Takes the revision path before the action, unlike the field order; callers must pass the
   * arguments in this order.
   */
  public ChangedPathEntry(final RepositoryPath revision, final PathAction action,
      final NodeKind nodeKind, final boolean copied, final boolean propertiesChanged,
      final RepoUrl url) {
    this.action = action;
    this.revision = revision;
    this.nodeKind = nodeKind;
    this.copied = copied;
    this.propertiesChanged = propertiesChanged;
    this.url = url;
  }
  
  public PathAction getAction() {
    return action;
  }
  
  public RepositoryPath getRevision() {
    return revision;
  }
  
  public NodeKind getNodeKind() {
    return nodeKind;
  }
  
  public boolean isCopied() {
    return copied;
  }
  
  public boolean isPropertiesChanged() {
    return propertiesChanged;
  }
  
  public RepoUrl getUrl() {
    return url;
  }
  
}
