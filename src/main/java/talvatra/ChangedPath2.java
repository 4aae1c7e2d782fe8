/*
 * Turns JavaHL log change entries into immutable ChangedPath2 values that carry this package's own
 * ChangeAction and NodeType enums. The two static lookup tables are filled once and made
 * read-only. convertChangePaths walks a raw collection and sends each ChangePath through
 * toChangedPath, which uses both converters.
 */
package talvatra;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.apache.subversion.javahl.types.ChangePath;
import org.apache.subversion.javahl.types.NodeKind;
import org.jetbrains.annotations.NotNull;

public class ChangedPath2
{
  private static final Map NODE_KIND_MAP;
  private final static Map ACTION_MAP;

  static
  {
    Map<NodeKind, NodeType> nodeKinds = new HashMap<NodeKind, NodeType>();
    nodeKinds.put(NodeKind.none, NodeType.NONE);
    nodeKinds.put(NodeKind.file, NodeType.FILE);
    nodeKinds.put(NodeKind.dir, NodeType.DIR);
    nodeKinds.put(NodeKind.unknown, NodeType.UNKNOWN);
    nodeKinds.put(NodeKind.symlink, NodeType.SYMLINK);
    NODE_KIND_MAP = Collections.unmodifiableMap(nodeKinds);

    Map<ChangePath.Action, ChangeAction> map = new HashMap<ChangePath.Action, ChangeAction>();
    map.put(ChangePath.Action.add, ChangeAction.ADD);
    map.put(ChangePath.Action.delete, ChangeAction.DELETE);
    map.put(ChangePath.Action.modify, ChangeAction.MODIFY);
    map.put(ChangePath.Action.replace, ChangeAction.REPLACE);
    ACTION_MAP = Collections.unmodifiableMap(map);
  }

  /**
   * A null kind maps to null. A non-null kind missing from the table falls back to
   * NodeType.UNKNOWN instead of failing.
   */
  public static NodeType convertNodeKind(NodeKind kind)
  {
    if (kind == null)
    {
      return null;
    }

    NodeType result = (NodeType)NODE_KIND_MAP.get(kind);
    return result != null ? result : NodeType.UNKNOWN;
  }

  /**
   * Unlike convertNodeKind, this has no fallback. An action absent from the table, or a null one
   * (HashMap.get(null) yields null here), ends in IllegalStateException.
   */
  public static ChangeAction convertAction(@NotNull ChangePath.Action action)
  {
    final ChangeAction result = (ChangeAction)ACTION_MAP.get(action);
    if (result == null)
    {
      throw new IllegalStateException("@NotNull method must not return null");
    }
    return result;
  }

  /**
   * Elements must be ChangePath instances, or the cast throws ClassCastException. A null
   * collection gives an empty read-only set; otherwise the result is a new mutable set.
   */
  public static Set convertChangePaths(Collection collection)
  {
    if (collection == null)
    {
      //noinspection unchecked
      return Collections.emptySet();
    }

    // LinkedHashSet keeps the input order. ChangedPath2 keeps Object's identity equality and each
    // element gets a fresh instance, so nothing is dropped as a duplicate and the set has as many
    // entries as the collection.
    final Set<ChangedPath2> list = new LinkedHashSet<ChangedPath2>();
    for (Object aCollection : collection)
    {
      ChangePath changePath = (ChangePath)aCollection;
      final ChangedPath2 changedPath2 = toChangedPath(changePath);
      list.add(changedPath2);
    }
    return list;
  }


  private final String path;
  private final long copySrcRevision;
  private final String copySrcPath;
  private final ChangeAction action;
  private final NodeType nodeKind;

  public ChangedPath2(String path, long copySrcRevision, String copySrcPath, ChangeAction action, NodeType nodeKind)
  {
    this.path = path;
    this.copySrcRevision = copySrcRevision;
    this.copySrcPath = copySrcPath;
    this.action = action;
    this.nodeKind = nodeKind;
  }

  public String getPath()
  {
    return path;
  }

  public long getCopySrcRevision()
  {
    return copySrcRevision;
  }

  public String getCopySrcPath()
  {
    return copySrcPath;
  }

  public ChangeAction getAction()
  {
    return action;
  }

  public NodeType getNodeKind()
  {
    return nodeKind;
  }

  private static ChangedPath2 toChangedPath(ChangePath changePath)
  {
    final ChangeAction action = convertAction(changePath.getAction());
    final NodeType nodeKind = convertNodeKind(changePath.getNodeKind());
    return new ChangedPath2(changePath.getPath(), changePath.getCopySrcRevision(), changePath.getCopySrcPath(), action, nodeKind);
  }

}
