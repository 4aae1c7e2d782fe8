/*
 * Decides a status for each revision entry by combining a map computed in the background with
 * matching against the current project's tree URLs. setProject collects those URLs, registers on
 * new project roots and unregisters from dropped ones, then recalculates. updateLocations
 * recalculates when the revision list changes, and root changes arrive through changed. Each
 * recalculation either sets an empty map at once or queues a RevisionStateProcessor that later
 * calls setStateMap. Most methods synchronize on this object, and getStatus also requires the SWT
 * thread.
 */
package talvatra;

import com.miratra.app.gui.SwtThreads;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class RevisionStateCache implements com.miratra.app.gui.ChangeListener<DriveApplicability>, TransactionStatusModel
{
  private final TransactionStore store;
  private final ChangeTracker2 stateSource;
  /**
   * Holds the URLs of the current project's tree nodes and their children. isAffected matches
   * revision children against them.
   */
  private final Set paths = new HashSet();
  private final boolean enabled;
  /**
   * Caches the isAffected result per revision entry. It is cleared whenever paths or the revision
   * list change.
   */
  private final Map cache = new HashMap();
  private final JobQueue executor;

  private ProjectState currentProject;
  private boolean shown;
  /**
   * Maps each revision entry to a Boolean from the last completed run. It is null between
   * setProject and the next map.
   */
  private Map stateMap;
  private List changeSets;
  /**
   * The roots this cache is registered with. setProject compares them with the new roots so it
   * only registers or unregisters the difference.
   */
  private Set watched = new HashSet();

  public RevisionStateCache( TransactionStore store, ChangeTracker2 stateSource, Callbacks callbacks, boolean enabled )
  {
    this.store = store;
    this.stateSource = stateSource;
    this.enabled = enabled;
    executor = new LimitedTaskQueue( callbacks );
  }

  @Override
  public synchronized void updateLocations( List commits )
  {
    this.changeSets = commits;
    cache.clear();
    refresh();
  }

  @Override
  public synchronized WorkingCopyStatus getStatus( RevisionEntry change )
  {
    SwtThreads.checkSwtThread();

    // A disabled cache reports every entry as KNOWN.
    if( !enabled ) {
      return WorkingCopyStatus.KNOWN;
    }
    // Entries that touch no project path ask the store whether their path and timestamp are known.
    if( !isAffected( change ) ) {
      return store.isKnown( change.getPath(), change.getTimestamp() ) ? WorkingCopyStatus.KNOWN : WorkingCopyStatus.UNKNOWN;
    }
    // While shown is set or no map is ready, affected entries read as PRESENT.
    if( shown || stateMap == null ) {
      return WorkingCopyStatus.PRESENT;
    }
    Boolean known = (Boolean)stateMap.get( change );
    // Only an explicit TRUE gives MANAGED. A false value or a missing entry falls back to PRESENT.
    if( Boolean.TRUE.equals( known ) ) {
      return WorkingCopyStatus.MANAGED;
    }
    else {
      return WorkingCopyStatus.PRESENT;
    }
  }

  @Override
  public synchronized boolean isVersioned( RevisionEntry entry )
  {
    Set files = stateSource.getFiles();
    // When no files are tracked, every entry counts as versioned.
    if( files.isEmpty() ) {
      return true;
    }
    for( Iterator it = files.iterator(); it.hasNext(); ) {
      RepoUrl file = (RepoUrl)it.next();
      // Otherwise an entry is versioned if a tracked URL contains its path, or failing that, if it
      // touches the project paths.
      if( file.contains( entry.getPath() ) ) {
        return true;
      }
    }
    return isAffected( entry );
  }

  @Override
  public void changed( DriveApplicability entry )
  {
    refresh();
  }

  synchronized void setStateMap( Map map )
  {
    stateMap = map;
  }

  public synchronized void setProject( ProjectState project, Boolean refreshShown )
  {
    paths.clear();
    cache.clear();
    this.currentProject = project;
    // A null argument keeps the previous shown flag.
    this.shown = refreshShown != null ? refreshShown.booleanValue() : shown;
    Set affected = new HashSet();
    if( project != null ) {
      paths.addAll( collectPaths( project ) );
      affected.addAll( project.getRoots() );
    }
    // Example: watched {A,B} and new roots {B,C}. C is registered, A is unregistered, and B is
    // left alone.
    Set toAdd = new HashSet();
    toAdd.addAll( affected );
    toAdd.removeAll( watched );
    for( Iterator it = toAdd.iterator(); it.hasNext(); ) {
      DriveApplicability entry = (DriveApplicability)it.next();
      entry.register( this );
    }
    Set toDel = new HashSet();
    toDel.addAll( watched );
    toDel.removeAll( affected );
    for( Iterator it = toDel.iterator(); it.hasNext(); ) {
      DriveApplicability entry = (DriveApplicability)it.next();
      entry.unregister( this );
    }
    watched = affected;
    // The old map is discarded. refresh below either sets an empty map at once or queues a run
    // that will deliver the new one.
    stateMap = null;
    refresh();
  }

  private void refresh()
  {
    // Both the revision list and a project are needed to compute states. Otherwise an empty map is
    // set, so affected entries read as PRESENT.
    if( changeSets != null && currentProject != null ) {
      executor.enqueue( new RevisionStateProcessor( currentProject, changeSets, this ) );
    }
    else {
      // empty map: no state known
      setStateMap( new HashMap() );
    }
  }

  /**
   * The match is computed once per entry and reused until cache is cleared.
   */
  private boolean isAffected( RevisionEntry entry )
  {
    Boolean flag = (Boolean)cache.get( entry );
    if( flag == null ) {
      flag = matchesPaths( entry, paths );
      cache.put( entry, flag );
    }
    return flag;
  }

  private static Set collectPaths( ProjectState p )
  {
    // The tree is read on the SWT thread. From another thread, the same method is re-run there
    // through SwtThreads.callSyncWithCondition, and a null result throws IllegalStateException.
    if( !SwtThreads.isSwtThread() ) {
      Set set = (Set)SwtThreads.callSyncWithCondition( () -> collectPaths( p ), null );
      if( set == null ) {
        throw new IllegalStateException( String.format( "@NotNull method must not return null" ) );
      }
      return set;
    }

    Set set = new HashSet();
    // Collects each tree node's URL and the URLs of its children under the node's path, skipping
    // null URLs.
    for( Iterator it = p.getTreeNodes().iterator(); it.hasNext(); ) {
      TreeNode graphNode = (TreeNode)it.next();
      FileNode2 node = graphNode.getNode();
      RepoUrl url = node.getUrl();
      if( url != null ) {
        set.add( url );
      }
      for( Iterator iit = graphNode.getChildrenOf( node.getPath() ).iterator(); iit.hasNext(); ) {
        FileNode2 child = (FileNode2)iit.next();
        RepoUrl childUrl = child.getUrl();
        if( childUrl != null ) {
          set.add( childUrl );
        }
      }
    }
    if( set == null ) {
      throw new IllegalStateException( String.format( "@NotNull method must not return null" ) );
    }
    return set;
  }

  /**
   * Returns true if any child path of the revision lies under any collected URL. A revision with
   * no children never matches.
   */
  private static boolean matchesPaths( RevisionEntry change, Set paths )
  {
    for( Iterator it = change.getChildren().iterator(); it.hasNext(); ) {
      RevisionChildEntry entry = (RevisionChildEntry)it.next();
      for( Iterator iit = paths.iterator(); iit.hasNext(); ) {
        RepoUrl root = (RepoUrl)iit.next();
        if( root.contains( entry.getPath() ) ) {
          return true;
        }
      }
    }
    return false;
  }
}
