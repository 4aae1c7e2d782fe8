/*
 * Refreshes Subversion log caches for a batch of scope pairs and reports each pair's outcome to a
 * TransactionRefreshListener. run indexes every pair to its SnapshotSet, sorts the pairs, fetches
 * each pair's log through refreshEntry, and groups the pairs by the SvnLogCache returned. Each
 * group goes to the TransactionRefresher in RevisionNumberComparator order and leaves the pending
 * list. A SyncFlag shared with the SVN session and handleAuthFailure turns later fetches
 * non-manual once authentication is cancelled. The finally block reports every pair still pending,
 * with its error or in one batch with a null error.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.subversion.javahl.SubversionException;

final class RefreshTask7 implements Runnable
{
   private final SvnProvider sessionFactory;
   private final ArrayList entrySets;
   /**
    * Pairs still awaiting an outcome; run removes the pairs it schedules, and the finally block
    * reports whatever remains.
    */
   private final ArrayList pendingEntries;
   private final RepositoryLogCache client;
   private final TransactionRefreshListener listener;
   private final TransactionRefresher refresher;
   private final FlaggedValue type;
   /**
    * Shared cancel flag; once set, no manual targets are collected and every remaining fetch is
    * non-manual.
    */
   private final SyncFlag cancelFlag;
   private static final Logger2 LOG = Loggers.getLogger("talvatra.transaction.refresh");

   public RefreshTask7(
      List<SnapshotSet> entries, Collection<ScopePair> pendingEntries, RepositoryLogCache client, TransactionRefreshListener listener, SvnProvider sessionFactory, TransactionRefresher cache, FlaggedValue type, SyncFlag cancelFuture
   ) {
      // Only client, sessionFactory and type are checked; the numbers in the messages are their
      // zero-based argument positions.
      if (client == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
      } else if (sessionFactory == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
      } else if (type == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "6"));
      } else {
         this.listener = listener;
         this.refresher = cache;
         this.type = type;
         this.cancelFlag = cancelFuture;
         this.client = client;
         // Both lists are copied, so the caller's collections are never modified when
         // pendingEntries is edited here.
         this.entrySets = new ArrayList<>(entries);
         this.pendingEntries = new ArrayList<>(pendingEntries);
         this.sessionFactory = sessionFactory;
      }
   }

   @Override
   public void run() {
      // Declared outside the try because refreshEntries fills it and the finally block reads it.
      Map<ScopePair, Exception> entryErrors = new HashMap<>();

      try {
         Map<ScopePair, SnapshotSet> localMappings = indexByEntry(this.entrySets);
         // Holds distinct pairs; a pair found in two sets appears once.
         List<ScopePair> sortedEntries = new ArrayList<>(localMappings.keySet());
         LOG.debug("Refreshing " + this.entrySets.size() + " entry sets with " + sortedEntries.size() + " entries.");
         // On empty input the finally block still runs and reports every pending pair in one batch
         // with a null error.
         if (this.entrySets.isEmpty()) {
            return;
         }

         SvnUrlComparator revisionSorter = new SvnUrlComparator();
         Collections.sort(sortedEntries, new ScopeLocationComparator(this, revisionSorter));
         List<FilteredResource> manualRefreshTargets = new ArrayList<>();
         // Only a MANUAL refresh that is not yet cancelled marks the pending pairs' scopes as
         // manual targets; otherwise the list stays empty and every fetch is non-manual.
         if (this.type.getValue() == RefreshType.MANUAL && !this.cancelFlag.isSet()) {
            Iterator pendingIt = this.pendingEntries.iterator();

            while (pendingIt.hasNext()) {
               ScopePair entry = (ScopePair)pendingIt.next();
               manualRefreshTargets.add(entry.getKey());
            }
         }

         Map<SvnLogCache, List<ScopePair>> cacheGroups = refreshEntries(sortedEntries, this.client, manualRefreshTargets, localMappings, entryErrors);
         List<SvnLogCache> orderedCaches = new ArrayList<>(cacheGroups.keySet());
         // A HashMap's key order is undefined, so caches are sorted before being handed over.
         Collections.sort(orderedCaches, new RevisionNumberComparator());
         Iterator cacheIt = orderedCaches.iterator();

         while (cacheIt.hasNext()) {
            SvnLogCache cache = (SvnLogCache)cacheIt.next();
            List<ScopePair> scopes = cacheGroups.get(cache);
            // Scheduled pairs leave the pending list so the finally block does not report them a
            // second time.
            this.pendingEntries.removeAll(scopes);
            this.refresher.scheduleRefresh(cache, scopes, localMappings, this.type);
         }
      } finally {
         // Runs even on an exception. A pending pair with a recorded error is reported alone with
         // that error; all others, including pairs skipped after a cancelled login or with no
         // cache, go together with a null error.
         List<ScopePair> succeeded = new ArrayList<>();
         Iterator pendingIt = this.pendingEntries.iterator();

         while (pendingIt.hasNext()) {
            ScopePair entry = (ScopePair)pendingIt.next();
            Exception error = entryErrors.get(entry);
            if (error != null) {
               this.listener.onError(Collections.singletonList(entry), error);
            } else {
               succeeded.add(entry);
            }
         }

         // Called even when the list is empty.
         this.listener.onError(succeeded, null);
      }
   }

   /**
    * Fetches the pairs in the given order and groups them by the cache returned; a failing pair is
    * recorded and the loop moves on.
    */
   private Map<SvnLogCache, List<ScopePair>> refreshEntries(
      List<ScopePair> entries, RepositoryLogCache client, Collection<FilteredResource> manualRefreshes, Map<ScopePair, SnapshotSet> localMappings, Map<ScopePair, Exception> entryErrors
   ) {
      Map<SvnLogCache, List<ScopePair>> cacheGroups = new HashMap<>();
      Iterator entryIt = entries.iterator();

      while (true) {
         while (entryIt.hasNext()) {
            ScopePair entry = (ScopePair)entryIt.next();

            SvnLogCache cache;
            try {
               // The manual choice is re-read for each pair, so once the flag is set every later
               // pair is fetched non-manual.
               cache = this.refreshEntry(client, entry, !this.cancelFlag.isSet() && manualRefreshes.contains(entry.getKey()), localMappings);
            } catch (SubversionException e) {
               // A cancelled or recoverable authentication error is logged at info and recorded
               // nowhere, so the pair later counts among those with a null error; any other error
               // is logged and stored.
               if (handleAuthFailure(e, this.cancelFlag)) {
                  LOG.info("Authentication cancelled: " + e.getMessage());
                  continue;
               }

               LOG.error(e.getMessage(), e);
               entryErrors.put(entry, e);
               continue;
            }

            // A null cache leaves the pair ungrouped and still pending, so it is reported with a
            // null error.
            if (cache != null) {
               List<ScopePair> group = cacheGroups.get(cache);
               if (group == null) {
                  group = new ArrayList<>();
                  cacheGroups.put(cache, group);
               }

               group.add(entry);
            }
         }

         return cacheGroups;
      }
   }

   /**
    * Builds a new client context for each pair from the owning set's dialog displayer and disposes
    * it after the fetch, whether or not the fetch throws.
    */
   private SvnLogCache refreshEntry(RepositoryLogCache client, ScopePair entry, boolean manual, Map<ScopePair, SnapshotSet> localMappings) throws SubversionException {
      FilteredResource entryScope = entry.getKey();
      // Never null here, because every pair passed in comes from localMappings' keys.
      SnapshotSet entrySet = localMappings.get(entry);
      DialogDisplayer parent = entrySet.getOwner().getDialogDisplayer();
      Context context = this.createContext(DebugLogManager.getInstance(), parent).createClient();

      try {
         // A parent dialog is passed only for a flagged refresh that is not AUTO (background), and null
         // otherwise. The manual value fills both trailing flags.
         CachedLogAccess access = client.fetchLog(
            entryScope.getLocation(),
            entryScope.getLocation(),
            context,
            this.type.getValue() != RefreshType.AUTO && this.type.isFlagged() ? parent : null,
            true,
            manual,
            manual
         );
         return access != null ? access.getCachedLog() : null;
      } finally {
         context.dispose();
      }
   }

   // Returns true when the refresh has been cancelled; an aborted authentication sets the cancel flag.
   public static boolean handleAuthFailure(SubversionException e, SyncFlag cancelFuture) {
      // A flag that is already set counts as cancelled before the exception is examined.
      if (cancelFuture.isSet()) {
         return true;
      } else if (!TalvaTraException.isCancelled(e) && !TalvaTraException.isRecoverable(e)) {
         return false;
      } else {
         // The warning is logged only by a call that finds the flag still clear.
         if (!cancelFuture.isSet()) {
            LOG.warn("Authentication has been cancelled, stopping updating of caches.");
            cancelFuture.set();
         }

         return true;
      }
   }

   /**
    * Combines a fresh client config, a session tied to the cancel flag and parent dialog, the
    * given log sink and the provider's event bus; the fourth argument is null.
    */
   private ClientContext createContext(LogSink display, DialogDisplayer parent) {
      return SvnSession.create(
         SvnClientConfig.create(),
         this.sessionFactory.createSession(this.cancelFlag, parent),
         display,
         null,
         this.sessionFactory.getEventBus()
      );
   }

   /**
    * Maps each pair to the set containing it; put overwrites, so a pair in two sets maps to the
    * later set in iteration order.
    */
   private static Map<ScopePair, SnapshotSet> indexByEntry(Collection<SnapshotSet> sets) {
      Map<ScopePair, SnapshotSet> result = new HashMap<>();
      Iterator setIt = sets.iterator();

      while (setIt.hasNext()) {
         SnapshotSet set = (SnapshotSet)setIt.next();
         Iterator pairIt = set.getPairs().iterator();

         while (pairIt.hasNext()) {
            ScopePair entry = (ScopePair)pairIt.next();
            result.put(entry, set);
         }
      }

      return result;
   }
}
