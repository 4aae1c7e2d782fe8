/*
 * Tracks the file nodes behind the current project selection and matches revision log entries to
 * local paths and URLs. refresh runs on the SWT thread and rebuilds two shared sets under the
 * object lock. allNodes holds each selected tree node's file node plus that node's children at its
 * revision. topNodes holds those file nodes plus the changed entries gathered by
 * CollectingVisitor. computeAsync copies topNodes into an entry-to-URL map while holding the lock,
 * matches every log entry and child outside it, and hands a ResultCache of the matches to the
 * provider on the SWT thread. getFiles reports the URLs of allNodes.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.miratra.app.gui.SwtThreads;

final class ChangeTracker2 {
   private final SourceProvider source;
   private final PathMatcher matcher;
   private final Set allNodes;
   private final Set topNodes;

   public ChangeTracker2(SourceProvider source, PathMatcher matcher) {
      this.source = source;
      this.matcher = matcher;
      this.allNodes = new HashSet();
      this.topNodes = new HashSet();
   }

   /**
    * Returns a new unmodifiable set of the non-null URLs in allNodes, so later refreshes do not
    * change a set already handed out.
    */
   public synchronized Set getFiles() {
      Set files = new HashSet();

      for (FileNode2 fileNode : (Set<FileNode2>) this.allNodes) {
         RepoUrl url = fileNode.getUrl();
         if (url == null) {
            continue;
         }

         files.add(url);
      }

      return Collections.unmodifiableSet(files);
   }

   public synchronized void refresh() {
      // Throws unless called on the SWT thread; both sets are cleared first, so a missing
      // selection leaves them empty.
      SwtThreads.checkSwtThread();
      this.allNodes.clear();
      this.topNodes.clear();
      ProjectState selection = this.source.getSelection();
      if (selection == null) {
         return;
      }

      for (TreeNode node : (List<TreeNode>) selection.getTreeNodes()) {
         FileNode2 fileNode = node.getFileNode();
         this.allNodes.add(fileNode);

         for (FileNode2 child : node.findChildren(fileNode.getRevision())) {
            this.allNodes.add(child);
         }

         this.topNodes.add(fileNode);
         // Adds the added, modified, deleted or copied entries found by visiting the tree from the
         // repository root path.
         collect(this.topNodes, node, RepositoryPath.root);
      }
   }

   public void computeAsync(List list, TransactionItemProvider provider) {
      // Does nothing when there is no selection or no list. Only the mapping holds the lock; the
      // slower matching runs unlocked on the copied map.
      if (this.source.getSelection() != null && list != null) {
         Map map;
         synchronized (this) {
            map = mapNodes(this.topNodes);
         }

         Map matches = matchPairs(list, map, this.matcher);
         ResultCache cache = new ResultCache(matches);
         // The cache is handed to the provider through a synchronous call on the SWT thread.
         SwtThreads.runSync(() -> provider.setListener(cache));
      }
   }

   /**
    * Entries without a URL are left out, which guarantees the non-null URL that findMatch requires
    * for each sorted entry.
    */
   private static Map mapNodes(Set nodes) {
      if (nodes == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         Map map = new HashMap();

         for (AbstractEntry entry : (Set<AbstractEntry>) nodes) {
            RepoUrl url = entry.getUrl();
            if (url != null) {
               map.put(entry, url);
            }
         }

         return map;
      }
   }

   private static Map matchPairs(List list, Map map, PathMatcher matcher) {
      Map result = new HashMap();
      ArrayList sorted = new ArrayList(map.keySet());
      // Entries are sorted by the sort key of their URL, and findMatch returns the first
      // acceptable one, so this order decides which entry wins when several match.
      Collections.sort(sorted, new ValueComparator(map));

      for (RevisionEntry entry : (List<RevisionEntry>) list) {
         PathRevision rev1 = findMatch(sorted, entry.getPath(), matcher, map);

         for (RevisionChildEntry child : entry.getChildren()) {
            PathRevision rev2 = findMatch(sorted, child.getPath(), matcher, map);
            if (rev2 != null) {
               result.put(child, rev2);
               // The entry's match is widened to cover each matching child. When the entry itself
               // has no match, the first matching child's result is taken.
               rev1 = rev1 != null ? merge(rev1, rev2) : rev2;
            }
         }

         if (rev1 != null) {
            result.put(entry, rev1);
         }
      }

      return result;
   }

   private static PathRevision merge(PathRevision first, PathRevision second) {
      // The merged location is the common ancestor of both locations; with none, the merge result
      // is null.
      LocalRoot root = LocalRoot.commonAncestor(first.getLocation(), second.getLocation());
      if (root == null) {
         return null;
      } else {
         RepoUrl firstUrl = first.getRevision();
         RepoUrl secondUrl = second.getRevision();
         if (firstUrl != null && secondUrl != null) {
            // For example, locations under one root with relative parts x and y, and URLs ending
            // in /base/x and /base/y, give a common URL /base that rebuilds both, so it is kept.
            RepoUrl common = RepoUrl.commonAncestor(firstUrl, secondUrl);
            if (common == null) {
               return new PathRevision(root, null);
            } else {
               // the common URL is only kept if both original URLs can be rebuilt from it
               return common.resolve(LocalRoot.commonPath(first.getLocation(), root)).equals(firstUrl)
                        && common.resolve(LocalRoot.commonPath(second.getLocation(), root)).equals(secondUrl)
                     ? new PathRevision(root, common)
                     : new PathRevision(root, null);
            }
         } else {
            // A missing URL on either side keeps only the merged location.
            return new PathRevision(root, null);
         }
      }
   }

   private static PathRevision findMatch(List list, RepoUrl url, PathMatcher matcher, Map map) {
      // first pass: prefer matches that are files or that exist below a directory node
      for (AbstractEntry entry : (List<AbstractEntry>)list) {
         RepoUrl entryUrl = (RepoUrl)map.get(entry);
         Log2.requireNonNull(entryUrl);
         // A null result means this entry's URL does not lead to the wanted URL.
         PathRevision match = LogModel.resolveCopySource(entry.getLocalRoot(), entryUrl, url, matcher);
         if (match == null) {
            continue;
         }

         // A match that is an existing regular file on disk is accepted at once.
         if (match.getLocation().toFile().isFile()) {
            return match;
         }

         if (!(entry instanceof FileNode2)) {
            continue;
         }

         // A directory match is accepted in this pass only for FileNode2 entries whose node tree
         // contains the matched path.
         if (NodeUtil.findNode(entry.getNodeRoot(), match.getLocation().getPath(), null) != null) {
            return match;
         }
      }

      // second pass: take the first match at all
      for (AbstractEntry entry : (List<AbstractEntry>)list) {
         RepoUrl entryUrl = (RepoUrl)map.get(entry);
         Log2.requireNonNull(entryUrl);
         PathRevision match = LogModel.resolveCopySource(entry.getLocalRoot(), entryUrl, url, matcher);
         if (match != null) {
            return match;
         }
      }

      // Null when no entry yields any match.
      return null;
   }

   /**
    * The CollectingVisitor adds into the given set, so this fills topNodes in place.
    */
   private static void collect(Set nodes, TreeNode node, RepositoryPath path) {
      node.visit(path, new CollectingVisitor(nodes));
   }
}
