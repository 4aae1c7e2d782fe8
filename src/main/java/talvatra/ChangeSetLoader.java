/*
 * Builds the watched locations for a change-set view from the current transaction's repository
 * roots and the transaction settings, then passes them to the base class's update. setSource must
 * be called first. Until it is, reload only clears its lists. getChangeSets and
 * getUnrelatedChangeSets each reload before they read the base class's results, so every query
 * rebuilds the sets. All methods except createComparator check that they run on the SWT thread.
 */
package talvatra;

import com.miratra.app.gui.SwtThreads;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

class ChangeSetLoader extends ChangedPathsBase
{
  private final List items = new ArrayList();
  final Set knownItems = new HashSet();
  private final RefreshSettings2 project;
  private final ActionContext revisionInfo;
  private ProjectState transaction;
  private TransactionSettings filter;

  public ChangeSetLoader( CacheOptions context, RefreshSettings2 project, ActionContext revisionInfo )
  {
    super( context );
    this.project = project;
    this.revisionInfo = revisionInfo;
  }

  public Set getChangeSets()
  {
    SwtThreads.checkSwtThread();

    reload();
    return getAllChanges();
  }

  public Set getUnrelatedChangeSets()
  {
    SwtThreads.checkSwtThread();

    reload();
    return getAdded();
  }

  public void setSource( ProjectState transaction, TransactionSettings filter )
  {
    SwtThreads.checkSwtThread();

    this.transaction = transaction;
    this.filter = filter;
  }

  public boolean reload()
  {
    SwtThreads.checkSwtThread();

    items.clear();
    knownItems.clear();
    // With no transaction both lists stay empty, and true is returned without calling update.
    if( transaction == null ) {
      return true;
    }
    Map<RepoUrl,String> url2suffix = new HashMap<RepoUrl,String>();
    FileSet fileSet = transaction.getFileSet();
    for( DriveApplicability entry : (List<DriveApplicability>)transaction.getRoots() ) {
      RepoUrl url = entry.getUrl();
      // Each root URL is recorded once. If a later root has the same URL, the suffix computed for
      // the first one is kept.
      if( url != null && !items.contains( url ) ) {
        items.add( url );
        url2suffix.put( url, RootResolver.uniqueSuffix( entry.getPath(), fileSet ) );
      }
    }
    Set auto = new HashSet();
    Set all = new HashSet();
    // filter is dereferenced here, so setSource must supply a non-null filter together with a
    // non-null transaction.
    RevisionLimits range = RefreshPolicy.toPolicy( filter.getDisplayRange() );
    // The path matcher is only used when tags are shown. Otherwise entries are built with a null
    // matcher.
    PathMatcher fileTree = filter.isShowTags() ? revisionInfo.getPathMatcher() : null;
    Set project = new HashSet();
    for( Iterator it = items.iterator(); it.hasNext(); ) {
      RepoUrl url = (RepoUrl)it.next();
      String suffix = url2suffix.get( url );
      // A root with no recorded suffix falls back to the project identifier.
      FilteredResource entry = SelectionFactory.createSelection( suffix != null ? suffix : this.project.getProjectIdentifier(), url, fileTree, true );
      // An entry whose location and filter equal those of an earlier entry is skipped, so each
      // pair enters the sets once.
      if( containsEquivalent( entry, project ) ) {
        continue;
      }
      project.add( entry );
      knownItems.add( entry );
      LocationSettingsKey key = new LocationSettingsKey( entry, range );
      // Every root key goes into all. It also goes into auto only when automatic refresh is
      // enabled.
      if( filter.isAutomaticRefresh() ) {
        auto.add( key );
      }
      all.add( key );
    }
    // Additional locations are added only to auto. They are never added to all or to knownItems,
    // so the comparator treats them as unknown.
    if( filter.isShowAdditionalLocations() ) {
      for( Iterator it = filter.getAdditionalLocations().getLocations().iterator(); it.hasNext(); ) {
        WatchedLocation entry = (WatchedLocation)it.next();
        auto.add( SelectionFactory.createEntry( entry, fileTree, false ) );
      }
    }
    return update( auto, all );
  }

  public Comparator createComparator()
  {
    return new ChangeSetComparator2( this );
  }

  /**
   * A linear scan over entries. Locations are compared with equals and filters with
   * Objects.equals, so two null filters count as equal.
   */
  private static boolean containsEquivalent( FilteredResource entry, Set entries )
  {
    for( Iterator it = entries.iterator(); it.hasNext(); ) {
      FilteredResource e = (FilteredResource)it.next();
      if( !e.getLocation().equals( entry.getLocation() ) ) {
        continue;
      }
      if( !Objects.equals( e.getFilter(), entry.getFilter() ) ) {
        continue;
      }
      return true;
    }
    return false;
  }
}
