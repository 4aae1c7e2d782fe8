/*
 * A merge rule used to visit tree nodes. It records minimum revisions for the node and for every
 * status entry in nodes into the shared map, and always answers true.
 */
package talvatra;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

class RevisionVisitor implements NodeMergeRule<FileNode2>
{
  final Map revisions;
  final RevisionStateProcessor processor;

  RevisionVisitor( RevisionStateProcessor processor, Map revisions )
  {
    this.processor = processor;
    this.revisions = revisions;
  }

  @Override
  public boolean shouldMerge( FileNode2 node, Collection nodes, Collection states, FileNode2 otherNode )
  {
    RevisionStateProcessor.collectMinRevisions( node, revisions );
    for( Iterator it = nodes.iterator(); it.hasNext(); ) {
      StatusEntry2 entry = (StatusEntry2)it.next();
      RevisionStateProcessor.collectMinRevisions( entry, revisions );
    }
    return true;
  }
}
