/*
 * Holds revision log results for each FilteredResource plus one merged list across all paths, and
 * every public method is synchronized on the instance. update converts log entries to
 * RevisionEntry items, sorts the path's list newest first, and stores it with the path's RepoUrl.
 * It then rebuilds the merged list from every path and recomputes the mixed and hasComments flags.
 * remove drops a path and clears the merged list and both flags until the next update.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class UpdateCache {
   /**
    * Each list is sorted newest first by RevisionDescComparator when stored.
    */
   private final Map<FilteredResource, List<RevisionEntry>> resultsByPath = new HashMap();
   private final Map<FilteredResource, RepoUrl> revisionByPath = new HashMap();
   /**
    * Null after remove; getSortedResults then stores and returns an empty list while any path
    * remains, and the next update rebuilds it.
    */
   private List<RevisionEntry> sortedResults;
   /**
    * True when two or more paths are stored, as computed after each update.
    */
   private boolean mixed;
   /**
    * True when any stored entry has a non-null location.
    */
   private boolean hasComments;

   public UpdateCache() {
   }

   public synchronized Set<FilteredResource> getPaths() {
      // A read-only view of the live key set, not a snapshot, so it reflects later updates and
      // removals.
      return Collections.unmodifiableSet(this.resultsByPath.keySet());
   }

   public synchronized boolean isMixed() {
      return this.mixed;
   }

   public synchronized List<RevisionEntry> getSortedResults() {
      // Null means no path is stored, which is distinct from an empty list.
      if (this.resultsByPath.isEmpty()) {
         return null;
      } else {
         if (this.sortedResults == null) {
            this.sortedResults = new ArrayList();
         }

         return this.sortedResults;
      }
   }

   public synchronized List<RevisionEntry> getResults(FilteredResource path) {
      List<RevisionEntry> results = (List)this.resultsByPath.get(path);
      // Read-only view of the stored list; null for an unknown path.
      return results != null ? Collections.unmodifiableList(results) : null;
   }

   public synchronized void remove(FilteredResource path) {
      this.resultsByPath.remove(path);
      this.revisionByPath.remove(path);
      this.sortedResults = null;
      this.mixed = false;
      this.hasComments = false;
   }

   /**
    * Drops entries for which RevisionEntry.create returns null, and replaces any earlier list for
    * the path.
    */
   public synchronized void update(FilteredResource path, List<LogEntry3> results, RepoUrl revision, PathMatcher pathMatcher) {
      List<RevisionEntry> pathResults = new ArrayList();
      Iterator resultIt = results.iterator();

      while(resultIt.hasNext()) {
         LogEntry3 result = (LogEntry3)resultIt.next();
         RevisionEntry entry = RevisionEntry.create(result, path, revision, pathMatcher);
         if (entry != null) {
            pathResults.add(entry);
         }
      }

      Collections.sort(pathResults, new RevisionDescComparator(this));
      this.revisionByPath.put(path, revision);
      this.resultsByPath.put(path, pathResults);
      // The merged list is rebuilt from every path on each update, so its cost grows with the
      // total number of entries.
      this.sortedResults = new ArrayList();
      Iterator pathIt = this.resultsByPath.keySet().iterator();

      while(pathIt.hasNext()) {
         FilteredResource resultPath = (FilteredResource)pathIt.next();
         List<RevisionEntry> entry = (List)this.resultsByPath.get(resultPath);
         this.sortedResults.addAll(entry);
      }

      // The merged list uses RevisionEntryComparator rather than the per-path comparator.
      Collections.sort(this.sortedResults, new RevisionEntryComparator(this));
      this.mixed = hasMultiple(this.resultsByPath);
      this.hasComments = hasComments(this.resultsByPath);
   }

   public synchronized RepoUrl getRevision(FilteredResource path) {
      return this.revisionByPath.get(path);
   }

   /**
    * The path's list is sorted newest first, so the first element has the latest revision. Returns
    * 0 for an unknown or empty path.
    */
   public synchronized long getLatestRevision(FilteredResource path) {
      List<RevisionEntry> results = (List)this.resultsByPath.get(path);
      return results != null && !results.isEmpty() ? results.get(0).getTimestamp() : 0L;
   }

   /**
    * Every key passes the size test, so the count equals the number of paths; with paths A and B
    * it is 2, and the result is true.
    */
   private static boolean hasMultiple(Map<FilteredResource, List<RevisionEntry>> map) {
      int count = 0;
      Iterator keyIt = map.keySet().iterator();

      while(keyIt.hasNext()) {
         FilteredResource key = (FilteredResource)keyIt.next();
         List<RevisionEntry> entries = (List)map.get(key);
         if (entries.size() >= 0) {
            ++count;
         }
      }

      return count > 1;
   }

   /**
    * Skips empty lists and stops at the first entry with a non-null location.
    */
   private static boolean hasComments(Map<FilteredResource, List<RevisionEntry>> map) {
      Iterator keyIt = map.keySet().iterator();

      while(keyIt.hasNext()) {
         FilteredResource key = (FilteredResource)keyIt.next();
         List<RevisionEntry> entries = (List)map.get(key);
         if (!entries.isEmpty()) {
            Iterator entryIt = entries.iterator();

            while(entryIt.hasNext()) {
               RevisionEntry entry = (RevisionEntry)entryIt.next();
               if (entry.getLocation() != null) {
                  return true;
               }
            }
         }
      }

      return false;
   }
}
