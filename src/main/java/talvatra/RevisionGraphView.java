/*
 * Manages the revision graph for one repository location. It owns the node index built by
 * GraphNodeBuilder, the switcher between list and graph modes, the merge-range model, the
 * merge-info cache and the find-bar filter keys. GraphTab creates the table and find bar and
 * stores them here, so rebuilds, refreshes and selection calls need the tab built first. Toggle
 * changes are saved to GraphSettings: showing dead items only redraws, while merge-info and
 * path-exclusion changes rebuild the index. Model listeners hear of mode and toggle changes, and
 * LogViewerListeners hear of refreshes and selection.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import com.miratra.app.gui.ActionBuilder;
import com.miratra.app.gui.BasePanel;
import com.miratra.app.gui.ChangeListener;
import com.miratra.shared.gui.ChangeSource;
import com.miratra.shared.gui.ChangeSupport;
import com.miratra.app.gui.FocusManager;
import com.miratra.app.gui.ModelListener;
import com.miratra.app.gui.PopupMenuHandler;
import com.miratra.app.gui.Task;
import org.apache.subversion.javahl.types.Revision;
import org.apache.subversion.javahl.types.RevisionRange;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RevisionGraphView implements ChangeSource, Comparator, Findable, NodeLookup, LogViewer, Task, GraphState {

  public static final Logger2 LOG = Loggers.getLogger( "talvatra.revision-graph" );

  /**
   * Holds LogViewerListener objects. GraphTab notifies them of selection changes and rebuildGraph
   * of refreshes.
   */
  final List listeners = new ArrayList();

  /**
   * Holds both ModelListener and ChangeListener instances. It fires on view switches and on the
   * two toggles.
   */
  private final ChangeSupport changeListeners = new ChangeSupport();

  private final RevisionNode4 repository;
  private final BranchLayout sessionContext;
  private final RepoUrl rootUrl;
  private final CopyFrom repoAccess;
  private final RepoUrl baseUrl;
  final FormatSource dateFormat;
  final UiSettings messages;
  private final GraphSettings settings;
  private final RevisionGraphPair loadingState;
  private final MergeRangeModel filterSet;
  private final MergeInfoCache mergeInfoCache;
  private final NodeGraph mergeData;
  /**
   * Seeded with a copy of every mergeData node, so later clear/addAll calls leave mergeData's own
   * collection alone. Each GraphNodeBuilder receives this set.
   */
  private final Set excludedPaths;

  final FilterState filterOptions;
  final RevisionGraphDropHandler listViewMode;
  final GraphColorProvider graphViewMode;

  final GraphColumn viewHolder;

  private final RootAwareLabeler pathFormatter;

  /**
   * Set by GraphTab.createContent and null until then.
   */
  RevisionTable revisionTable;
  private boolean showDead;
  private boolean showMergeInfo;
  /**
   * Assigned only in rebuildGraph, so it is null until the first rebuild. graphNodes always
   * mirrors its node list for findNodes.
   */
  GraphIndex graphData;
  FindBar filterPanel;
  private List graphNodes;

  public RevisionGraphView(
      @NotNull RevisionNode4 repository,
      BranchLayout sessionContext,
      @NotNull RepoUrl rootUrl,
      @NotNull CopyFrom repoAccess,
      @NotNull RepoUrl baseUrl,
      @NotNull FormatSource dateFormat,
      @NotNull ViewState viewState,
      @NotNull UiSettings messages
  ) {
    this.repository = repository;
    this.sessionContext = sessionContext;
    this.rootUrl = rootUrl;
    this.repoAccess = repoAccess;
    this.baseUrl = baseUrl;
    this.dateFormat = dateFormat;
    this.messages = messages;
    this.settings = viewState.getViewSettings();

    showDead = settings.isShowDeadTagsAndBranches();
    showMergeInfo = settings.isJoinSameLocations();

    loadingState = new RevisionGraphPair();

    GraphPalette palette = new GraphPalette();
    // The tooltip callback appends the node's text unchanged.
    viewHolder = new GraphColumn( this, new DisplayResources( this, palette ), palette,
                                  ( node, text, toolTip ) -> toolTip.append( text ) );
    listViewMode = new RevisionGraphDropHandler();
    pathFormatter = new RootAwareLabeler( baseUrl, PathRevisionLabeler.INSTANCE );

    mergeData = NodeGraph.create( repository, rootUrl, sessionContext, repoAccess.getTarget(), pathFormatter );
    excludedPaths = new HashSet( mergeData.getNodes() );

    filterSet = new MergeRangeModel();
    mergeInfoCache = new MergeInfoCache( loadingState );
    graphViewMode = new GraphColorProvider( mergeInfoCache, filterSet );

    filterOptions = viewState.getFilterConfiguration();

    // Registers the three filter keys that GraphTab's toggle actions and findNodes use. The
    // strings must match exactly.
    filterOptions.putState( "author", true, true );
    filterOptions.putState( "branch", true, true );
    filterOptions.putState( "message", true, true );
  }

  @Override
  @NotNull
  public List getLinks( @NotNull GraphItem nt ) {
    List children = ( (RevisionGraphNode) nt ).getChildNodes();
    List links = new ArrayList( children.size() );

    for (RevisionGraphLocation revGraphLoc : (List<RevisionGraphLocation>) children ) {
      // Without showDead, only children whose revision is null become links. For example, a child
      // with revision 42 is skipped.
      if ( !showDead && revGraphLoc.getRevision() != null ) {
        continue;
      }

      links.add( new Connection2( revGraphLoc, revGraphLoc.getText(), false ) );
    }

    return links;
  }

  @Override
  @Nullable
  public CheckableTarget getStyle( @NotNull GraphItem nt ) {
    return null;
  }

  @Override
  public void addListener( LogViewerListener listener ) {
    listeners.add( listener );
  }

  @Override
  public BasePanel createTab( String labelText, FocusManager focusManager ) {
    return new GraphTab( this, labelText, LogStrings.getRevisionsLabel(), focusManager );
  }

  @Override
  public void refresh() {
    revisionTable.setFocus();
  }

  public int compareRevisions( RevisionNode3 n1, RevisionNode3 n2 ) {
    return Comparators.compare( n1.getLogInfo().getRevision(), n2.getLogInfo().getRevision() );
  }

  @Override
  @NotNull
  public List findNodes( String keyWord, boolean regexEnabled ) {
    // A null keyword means no filter and returns the whole node list, which is null before the
    // first rebuild.
    if ( keyWord == null ) {
      return graphNodes;
    }

    CompiledMatcher matcher = MatcherFactory.create( regexEnabled, true, true ).compile( keyWord );

    List result = new ArrayList();
    for (RevisionGraphNode node : (List<RevisionGraphNode>) graphNodes ) {
      // The added flag keeps a node from being listed twice when several fields match. The checks
      // run author, then branch/tag, then message, each only when its toggle is on.
      boolean added = false;

      LogEntry3 logInfo = node.getLogInfo();
      if ( filterOptions.getState( "author" ) && FindBar.matches( logInfo.getAuthor(), matcher ) ) {
        result.add( node );
        added = true;
      }

      if ( !added && filterOptions.getState( "branch" ) ) {
        // Tries the node's own peg path first, then the text of each copy origin, and stops at the
        // first match.
        if ( FindBar.matches( node.getLocation().getPegPath(), matcher ) ) {
          result.add( node );
          added = true;
        } else {
          for (CopyOrigin item : (List<CopyOrigin>) node.getCopies() ) {
            if ( !FindBar.matches( item.getText(), matcher ) ) {
              continue;
            }

            result.add( node );
            added = true;
            break;
          }
        }
      }

      if ( !added && filterOptions.getState( "message" ) && FindBar.matches( logInfo.getMessage(), matcher ) ) {
        result.add( node );
      }
    }

    return result;
  }

  @Override
  public boolean supportsFilter( boolean forFindNext ) {
    return true;
  }

  public GraphIndex getGraphData() {
    return graphData;
  }

  public NodeGraph getMergeData() {
    return mergeData;
  }

  public boolean isShowDead() {
    return showDead;
  }

  public void setShowDead( boolean showDead ) {
    // Saves the setting and only redraws. Unlike setShowMergeInfo there is no rebuild, since
    // getLinks reads the flag on each call.
    this.showDead = showDead;
    settings.setShowDeadTagsAndBranches( showDead );
    refreshTable();
  }

  public boolean isShowMergeInfo() {
    return showMergeInfo;
  }

  /**
   * showMergeInfo is passed to GraphNodeBuilder at build time, so the graph is rebuilt before the
   * setting is persisted.
   */
  public void setShowMergeInfo( boolean showMergeInfo ) {
    this.showMergeInfo = showMergeInfo;

    rebuildGraph( false );

    settings.setJoinSameLocations( showMergeInfo );
  }

  public List getRows() {
    // Copies the selection so callers can change the list without touching the table.
    return new ArrayList( revisionTable.getSelectedRows() );
  }

  public void addSelectionListener( PopupMenuHandler j ) {
    revisionTable.setPopupMenuHandler( j );
  }

  public void load() {
    // Switches to list mode, tells model listeners, then redraws.
    viewHolder.switchTo( listViewMode );
    changeListeners.fireChanged( this );
    refreshTable();
  }

  public void showGraphView() {
    viewHolder.switchTo( graphViewMode );
    // Gives the graph mode the table's current row first, because the table's own listener reports
    // only later selection changes.
    graphViewMode.updateSelection( (RevisionGraphNode) revisionTable.getSelectedRow(), graphData );
    changeListeners.fireChanged( this );
    refreshTable();
  }

  public void refreshGraph() {
    // Passing true makes updateNodes false in rebuildGraph, whatever the loading state.
    rebuildGraph( true );

    if ( viewHolder.getActive() == graphViewMode ) {
      graphViewMode.updateSelection( (RevisionGraphNode) revisionTable.getSelectedRow(), graphData );
    }
  }

  public RevisionNode3 getSelectedRevision() {
    return (RevisionNode3) revisionTable.getSelectedRow();
  }

  public TableSelectionModel createSelection() {
    return new TableSelectionModel( revisionTable );
  }

  public void refreshTable() {
    revisionTable.redraw();
  }

  public void fillTooltip( @NotNull RevisionNode3 node, @NotNull ActionBuilder toolTip ) {
    List branches = new ArrayList();
    List tags = new ArrayList();
    // Copy origins are split by location kind: TAG entries go under "Tags", all others under
    // "Branches".
    for (CopyOrigin item : (List<CopyOrigin>) node.getCopies() ) {
      if ( item.getLocation().getKind() == BranchKind.TAG ) {
        tags.add( item );
      } else {
        branches.add( item );
      }
    }

    // Each section opens with a blank line and a bold heading. Entries are separated by single
    // newlines, with none after the last.
    if ( branches.size() > 0 ) {
      toolTip.setBold( true );
      toolTip.newLines( 2 );
      toolTip.append( "Branches:" );
      toolTip.setBold( false );
      toolTip.newLines( 1 );

      Iterator iterator = branches.iterator();
      while ( iterator.hasNext() ) {
        toolTip.append( ( (CopyOrigin) iterator.next() ).getText() );

        if ( iterator.hasNext() ) {
          toolTip.newLines( 1 );
        }
      }
    }

    if ( tags.size() > 0 ) {
      toolTip.setBold( true );
      toolTip.newLines( 2 );
      toolTip.append( "Tags:" );
      toolTip.setBold( false );
      toolTip.newLines( 1 );

      Iterator iterator = tags.iterator();
      while ( iterator.hasNext() ) {
        toolTip.append( ( (CopyOrigin) iterator.next() ).getText() );

        if ( iterator.hasNext() ) {
          toolTip.newLines( 1 );
        }
      }
    }

    if ( filterSet != null ) {
      // Merge sources come from the cache by the node's revision and are listed only when at least
      // one path is known.
      MergeInfoHolder v = mergeInfoCache.infoFor( node.getRevision() );
      if ( v != null && v.getPathCount() > 0 ) {
        toolTip.newLines( 2 );
        toolTip.setBold( true );
        toolTip.append( "Merge Sources" );
        toolTip.newLines( 1 );
        toolTip.setBold( false );

        // Paths are listed in natural sort order, each labelled by pathFormatter relative to the
        // repository root.
        for (String path : (List<String>) CollectionUtils.naturalSortedCopy( v.getPaths() ) ) {
          List sourceRevisions = v.getRevisions( path );
          toolTip.append( pathFormatter.label( rootUrl.withPath( RepositoryPath.fromString( path ) ) ) );
          toolTip.append( ": " );

          for (RevisionRange item : (List<RevisionRange>) sourceRevisions ) {
            toolTip.append( "r" );
            // The start is shown one above the range's from-revision. For example, a range from 10
            // to 15 prints r11-15.
            toolTip.append( String.valueOf( ( (Revision.Number) item.getFromRevision() ).getNumber() + 1L ) );
            toolTip.append( "-" );
            toolTip.append( String.valueOf( ( (Revision.Number) item.getToRevision() ).getNumber() ) );
          }

          toolTip.newLines( 1 );
        }
      }

      // Merge targets are the cached entries for this node, each shown as a labelled path with its
      // revision.
      List t = mergeInfoCache.findEntries( node );
      if ( t.size() > 0 ) {
        toolTip.setBold( true );
        toolTip.newLines( 2 );
        toolTip.append( "Merge Targets" );
        toolTip.newLines( 1 );
        toolTip.setBold( false );

        for (RevisionedPath path : (List<RevisionedPath>) t ) {
          toolTip.append( pathFormatter.label( rootUrl.withPath( path.getPath() ) ) );
          toolTip.append( ": " );
          toolTip.append( "r" );
          toolTip.append( String.valueOf( path.getRevision() ) );
          toolTip.newLines( 1 );
        }
      }
    }
  }

  public void reload() {
    rebuildGraph( false );
  }

  // The graph state its actions work on: the two display toggles, the merge info and the colouring.

  @Override
  public boolean isPrimary() {
    // The primary toggle maps to showDead and the secondary toggle to showMergeInfo.
    return isShowDead();
  }

  @Override
  public void togglePrimary() {
    // setShowDead fires nothing itself, so the change is announced here.
    setShowDead( !showDead );
    changeListeners.fireChanged( this );
  }

  @Override
  public boolean isSecondary() {
    return isShowMergeInfo();
  }

  @Override
  public void toggleSecondary() {
    setShowMergeInfo( !showMergeInfo );
    changeListeners.fireChanged( this );
  }

  @Override
  public void addListener( @NotNull ModelListener listener ) {
    changeListeners.addListener( listener );
  }

  @Override
  @NotNull
  public GraphIndex getTree() {
    return graphData;
  }

  @Override
  @NotNull
  public MergeRangeModel getMergeRanges() {
    return filterSet;
  }

  @Override
  public void update() {
    refreshGraph();
  }

  @Override
  public boolean isRefreshable() {
    // Refreshable only while loadingState holds data.
    return loadingState.hasData();
  }

  @Override
  public void showMergeArrows() {
    // Drops cached merge info before switching to the graph view.
    mergeInfoCache.invalidate();
    showGraphView();
  }

  @Override
  @NotNull
  public ActionFactory createSuggestions( @NotNull Set sources, @NotNull ClientContext target,
                                          @NotNull MergeInfoListener listener, @NotNull DialogDisplayer displayer ) {
    return startMerge( sources, target, listener, displayer );
  }

  /**
   * The merge colouring counts as selected; selecting it shows the merge info, deselecting it goes
   * back to the branch colouring.
   */
  @Override
  public boolean isRootSelectionAllowed() {
    return isGraphView();
  }

  @Override
  public void setRootSelectionAllowed( boolean allowed ) {
    // True shows the graph view and false the list view. The getter reports whether the graph view
    // is active.
    if ( allowed ) {
      showGraphView();
    } else {
      load();
    }
  }

  public void addChangeListener( ChangeListener listener ) {
    changeListeners.addListener( listener );
  }

  public boolean isListView() {
    return viewHolder.getActive() == listViewMode;
  }

  public boolean isGraphView() {
    return viewHolder.getActive() == graphViewMode;
  }

  public MergeRangeModel getFilterSet() {
    return filterSet;
  }

  public void resetFilters() {
    // Cleared first so that rebuildGraph(false) below finds no data and asks the builder to update
    // nodes. This reads graphData, so a graph must already have been built.
    loadingState.clear();

    filterSet.reset( graphData.getNodes() );
    mergeInfoCache.setEntries( graphData.getNodes() );
    rebuildGraph( false );
  }

  public void setExcludedPaths( Set paths ) {
    // Refilled in place because the field is final. The rebuild hands the same set to a new
    // builder.
    excludedPaths.clear();
    excludedPaths.addAll( paths );

    rebuildGraph( false );
  }

  public MergeInfoLoader startMerge(
      Collection reloadAfterMerge,
      ClientContext source,
      GraphEventHandler listener,
      DialogDisplayer displayer
  ) {
    // Rebuilds with merged paths followed before the loader is returned.
    rebuildGraph( true );

    return new MergeInfoLoader(
        baseUrl,
        reloadAfterMerge,
        true,
        source,
        ( cmd, target, failures, missing, needLock ) -> {
          // Forwards the result to the caller's handler first, then invalidates the merge-info
          // cache.
          listener.handle( cmd, target, failures, missing, needLock );
          mergeInfoCache.invalidate();
        },
        loadingState,
        displayer );
  }

  public boolean isLoading() {
    return loadingState.hasData();
  }

  public void updateTitle() {
    // Saves column state under the key GraphTab.createContent reads on the next build.
    revisionTable.saveState( messages.getTableSettings( "revisionGraph" ) );
  }

  @Override
  public boolean isDisposed() {
    // False before GraphTab has created the table.
    return revisionTable != null && revisionTable.isDisposed();
  }

  private void rebuildGraph( boolean followMergedPaths ) {
    // The builder updates nodes only when merged paths are not followed and no data is loaded. For
    // example, reload() with an empty loadingState gives true, while refreshGraph() always gives
    // false.
    boolean updateNodes = !followMergedPaths && !loadingState.hasData();

    graphData = new GraphNodeBuilder( rootUrl, sessionContext, showMergeInfo, updateNodes, mergeData, excludedPaths )
        .createIndex( repository, filterSet );

    graphNodes = graphData.getNodeList();

    // Selection is remembered by revision number, so it can be matched against the rows after the
    // refresh even if the node objects differ.
    Set m = new HashSet();
    for (RevisionGraphNode node : (List<RevisionGraphNode>) revisionTable.getSelectedRows() ) {
      m.add( node.getRevision() );
    }

    revisionTable.beginUpdate();

    // The finally block always pairs beginUpdate with endUpdate and restores the selection, even
    // if the find bar refresh throws.
    try {
      filterPanel.refresh();
    } finally {
      List selection = new ArrayList();
      for (RevisionGraphNode node : (List<RevisionGraphNode>) revisionTable.getRows() ) {
        if ( m.contains( node.getRevision() ) ) {
          selection.add( node );
        }
      }

      revisionTable.endUpdate();
      revisionTable.setSelectedItems( selection );
    }

    // If no remembered revision survived, the table selects the node at or before the target's
    // path and revision. requireNonNull fails when the target has no path relative to the root.
    if ( revisionTable.getSelectedRow() == null ) {
      RepositoryPath path = Log2.requireNonNull( repoAccess.getTarget().getRelativePathTo( rootUrl ) );
      RevisionGraphNode n = graphData.findNodeAtOrBefore( new RevisionedPath( path, repoAccess.getRevision() ) );
      revisionTable.selectObject( n );
    }

    // Listeners are told after the table and selection are settled. The merge-info cache gets the
    // new nodes last.
    for (LogViewerListener listener : (List<LogViewerListener>) listeners ) {
      listener.onRefresh();
    }

    mergeInfoCache.setEntries( graphData.getNodes() );
  }

  @Override
  public int compare( Object o1, Object o2 ) {
    // Both objects must be RevisionNode3. They are ordered by their log entry's revision number.
    return compareRevisions( (RevisionNode3) o1, (RevisionNode3) o2 );
  }
}
