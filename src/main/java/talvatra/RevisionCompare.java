/*
 * Background task that compares the files changed in one repository revision with their earlier
 * state. execute reads that revision's log entry and drops changed paths that are ancestors of
 * others. It finds their common base and turns each path into a ComparedFile, whose left side is
 * the copy source or the same path one revision earlier. It then pairs copies with deletions and
 * passes the set to WorkingCopyCompare.buildComparisons for checkout and loading. The first
 * factory method builds the receiving FileCompareView; the second accepts any ListTaskFactory.
 */
package talvatra;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.subversion.javahl.SubversionException;
import org.apache.subversion.javahl.callback.LogMessageCallback;
import org.jetbrains.annotations.NotNull;
import lombok.SneakyThrows;

public final class RevisionCompare extends SubversionTask {
  private static final Logger2 LOG = Loggers.getLogger("talvatra.command.changereport");
  private final CopyFrom revision;
  private final boolean fromParent;
  private final RepositoryCache dataSource;
  private final IgnoreBinaryMimeSettings options;
  /**
   * Set by the second factory method right after construction. execute passes it on to
   * buildComparisons, so it must be set before the task runs.
   */
  private ListTaskFactory taskFactory;

  public static SubversionTask createRevisionCompare(CopyFrom revision, boolean fromParent, ClientContext clientContext, CompareContext context, DialogDisplayer provider, PathFormatter formatter, PanelFactory helper, Callbacks environment) {
    long rev = revision.getRevision();
    // For revision 42, the panes are titled "Before 42" and "42".
    TitleFormatter formatter2 = new TitleFormatter("Before " + rev, String.valueOf(rev));
    PanelBuilder builder = helper.newBuilder("revisionCompare");
    // context is passed twice: as the CompareContext and as the DiffServices settings it extends.
    FileCompareView dialog = new FileCompareView(builder, formatter2, "[" + formatter.label(revision.getTarget()) + "] - Revision " + rev, context, provider, context, clientContext, helper, environment, context.getGuiSettingsProvider().getGuiSettings());
    dialog.getView().initialize();
    return createRevisionCompare(revision, fromParent, clientContext, context, provider, dialog);
  }

  public static SubversionTask createRevisionCompare(CopyFrom revision, boolean fromParent, ClientContext clientContext, CompareContext context, DialogDisplayer provider, @NotNull ListTaskFactory rowCreator) {
    RevisionCompare task = new RevisionCompare(revision, fromParent, clientContext, context.getRepositoryCache(), context.getIgnoreBinaryMimeSettings(), provider);
    task.taskFactory = rowCreator;
    return task;
  }

  private RevisionCompare(CopyFrom revision, boolean fromParent, @NotNull ClientContext clientContext, RepositoryCache dataSource, IgnoreBinaryMimeSettings options, @NotNull DialogDisplayer provider) {
    super(clientContext, provider);
    this.revision = revision;
    this.fromParent = fromParent;
    this.dataSource = dataSource;
    this.options = options;
  }

  @SneakyThrows
  protected EdtRunnable execute(Context context, CommandRequest state, CancelToken callback) {
    List revisions = null;
    long revision = 0L;
    state.setText(DialogMessages.withEllipsis("Preparing checkout"));
    callback.setIndeterminate(true);
    RepoUrl file = this.revision.getTarget();
    RemoteRepository repository = context.open(file, callback);
    // fromParent replaces the target with the repository root and reopens the repository there, so
    // the log and the relative paths are taken from the root.
    if(this.fromParent) {
      file = repository.getRootUrl();
      repository = context.open(file, callback);
    }

    revision = this.revision.getRevision();
    // The log is queried with the same revision as start and end, so exactly one entry is
    // expected. Zero or several entries are reported as an error.
    revisions = fetchRevisions(repository, file, revision);
    if(revisions.size() != 1) {
      throw new TalvaTraException("Can\'t locate revision " + revision + ".");
    } else {
      LogEntry3 entry = (LogEntry3)revisions.get(0);
      CopyPathResolver patterns = new CopyPathResolver(entry);
      Collection paths = filterLatest(entry.getChangedPaths());
      RepoUrl base = ChangedPath.collectPaths(paths, true);
      // A null base is reported as a revision containing no files.
      if(base == null) {
        throw new TalvaTraException("No files contained in revision " + revision + ".");
      } else {
        // A single changed path equal to the base moves the base up to its parent, because
        // toComparison rejects a path equal to its base. For example, a sole change to
        // /trunk/a.txt gives the base /trunk.
        if(paths.size() == 1) {
          ChangedPath it = (ChangedPath)paths.iterator().next();
          if(it.getPath().equals(base)) {
            base = base.getParent();
          }
        }

        if(base == null) {
          throw new TalvaTraException("Could not determine base location.");
        } else {
          // The merged url serves both as the base for relative paths in toComparison and as the
          // checkout root.
          RepoUrl root = RepoUrl.mergeWith(base, file);
          Map sources = new HashMap();
          Iterator it2 = paths.iterator();

          while(it2.hasNext()) {
            ChangedPath path = (ChangedPath)it2.next();
            ComparedFile comparison = toComparison(path, patterns, root);
            // Paths that hit a SubversionException come back as null and are left out of the
            // result.
            if(comparison != null) {
              // Maps each comparison to its changed url, so pairCopies can look up copy info and
              // deletions by path.
              sources.put(comparison, path.getPath());
            }
          }

          Set comparisons = pairCopies(sources, patterns, repository, file, revision);
          return WorkingCopyCompare.buildComparisons(this.taskFactory, this.dataSource, comparisons, context, root, this.options.isIgnoreBinary(), state, callback);
        }
      }
    }
  }

  private static List fetchRevisions(RemoteRepository repository, RepoUrl repoUrl, long revision) {
    RepoUrl root = repository.getRootUrl();
    LogCollector collector = new LogCollector(root);
    LogEntryForwarder forwarder = new LogEntryForwarder(collector);
    repository.getLogByUrls((Iterable)Collections.singletonList(repoUrl), Long.valueOf(revision), Long.valueOf(revision), (Integer)null, true, false, false, (Iterable)null, (LogMessageCallback)forwarder);
    return collector.getEntries();
  }

  // Drops every changed path that is an ancestor of another changed path.
  private static Collection filterLatest(Collection paths) {
    Map filtered = new HashMap();
    Iterator it = paths.iterator();

    while(it.hasNext()) {
      ChangedPath path = (ChangedPath)it.next();
      RepositoryPath info = path.getPath().getPathInfo();
      // Changed paths with no path info are dropped here.
      if(info != null) {
        filtered.put(info, path);
      }
    }

    // Iterates over a copy of the keys because entries are removed from the map inside the loop.
    it = (new HashSet(filtered.keySet())).iterator();

    while(it.hasNext()) {
      RepositoryPath key = (RepositoryPath)it.next();
      List others = RepositoryPaths.getAncestors(key);
      // A key is removed from its own ancestor list so that it is never dropped on its own
      // account. For example, changes to /a, /a/b and /a/b/c keep only /a/b/c.
      others.remove(key);
      Iterator it2 = others.iterator();

      while(it2.hasNext()) {
        RepositoryPath other = (RepositoryPath)it2.next();
        filtered.remove(other);
      }
    }

    return filtered.values();
  }

  private static ComparedFile toComparison(ChangedPath path, CopyPathResolver patterns, RepoUrl base) {
    try {
      if(base.equals(path.getPath())) {
        throw new TalvaTraException(path.getPath() + " can\'t be a file.");
      } else {
        CopyFrom copyInfo = patterns.findCopyInfo(path.getPath());
        // A copy source outside the base is ignored, and the path is compared with its own earlier
        // revision instead.
        if(copyInfo != null && !base.isAncestorOf(copyInfo.getTarget())) {
          LOG.debug("Path \'" + copyInfo.getTarget() + "\' is beyond repository base \'" + base + "\'.");
          copyInfo = null;
        }

        RepoUrl targetUrl = path.getPath();
        long targetRevision = path.getRevision();
        RepoUrl sourceUrl = copyInfo != null?copyInfo.getTarget():path.getPath();
        // Without a copy source, the left side is the same url one revision earlier; target
        // revision 42 is compared with 41.
        long sourceRevision = copyInfo != null?copyInfo.getRevision():path.getRevision() - 1L;
        ChangeAction2 status = path.getAction();
        // The relative path shown for the row is the target url relative to the base.
        RepositoryPath relativePath = RepositoryPath.fromString(targetUrl.getRelativePathTo(base).getPath());
        CopyFrom source = new CopyFrom(sourceUrl, sourceRevision);
        CopyFrom target = new CopyFrom(targetUrl, targetRevision);
        ComparedFile comparison = new ComparedFile(relativePath, source, target);
        comparison.setStatus(status);
        return comparison;
      }
    } catch (SubversionException e) {
      return null;
    }
  }

  // A deleted entry that is the copy source of a copied entry (copied from the previous revision) is dropped from the result.
  private static Set pairCopies(Map sources, CopyPathResolver provider, RemoteRepository repository, RepoUrl repoUrl, long revision) {
    // Looked up lazily, at most once, and only when a copy's source matches a deleted path.
    Long previousRevision = null;
    Map items = new HashMap();
    Iterator it = sources.keySet().iterator();

    while(it.hasNext()) {
      ComparedFile comparison = (ComparedFile)it.next();
      // The first pass indexes the deleted comparisons by their changed url.
      if(comparison.getStatus() == ChangeAction2.DELETED) {
        items.put((RepoUrl)sources.get(comparison), comparison);
      }
    }

    Set result = new HashSet(sources.keySet());
    it = sources.keySet().iterator();

    while(it.hasNext()) {
      ComparedFile copied = (ComparedFile)it.next();
      if(copied.getStatus() == ChangeAction2.COPIED) {
        CopyFrom match = provider.findCopyInfo((RepoUrl)sources.get(copied));
        if(match != null) {
          ComparedFile matchedChange = (ComparedFile)items.get(match.getTarget());
          if(matchedChange != null) {
            if(previousRevision == null) {
              previousRevision = findPreviousRevision(repository, repoUrl, revision);
            }

            // Only a copy taken from the previous revision counts as paired with its deletion. For
            // revision 42 whose previous logged revision is 40, a copy from 40 removes the
            // deletion, while a copy from 38 keeps it.
            if(match.getRevision() == previousRevision.longValue()) {
              copied.setStatus(ChangeAction2.COPIED);
              result.remove(matchedChange);
            }
          }
        }
      }
    }

    return result;
  }

  private static long findPreviousRevision(@NotNull RemoteRepository repository, @NotNull RepoUrl repoUrl, long revision) {
    CollectingLogEntryReceiver collector = new CollectingLogEntryReceiver();
    // Walks backward from revision - 1 toward 0, limited to one entry. This gives the newest
    // earlier revision that touched the url.
    repository.getLogByUrls((Iterable)Collections.singletonList(repoUrl), Long.valueOf(revision - 1L), Long.valueOf(0L), Integer.valueOf(1), false, false, false, (Iterable)Collections.emptyList(), (LogMessageCallback)collector);
    // Returns -1 when there is no earlier log entry.
    return collector.hasEntries()?((LogEntry2)collector.getEntries().get(0)).getRevision().longValue():-1L;
  }
}
