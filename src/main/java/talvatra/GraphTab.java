/*
 * Builds the panel that shows a RevisionGraphView: a header holding the find bar with three filter
 * toggles, and a content area holding the revision table. It stores the FindBar and RevisionTable
 * it creates in the graph's filterPanel and revisionTable fields, and many graph methods rely on
 * those fields. A row selection listener on the table keeps the graph selection in step and tells
 * the graph's LogViewerListeners which node was picked.
 */
package talvatra;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import com.miratra.app.gui.FocusManager;
import com.miratra.common.gui.OutlineLayout;
import com.miratra.app.gui.MultiComponentPanel;
import com.miratra.app.gui.WidgetFactory;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

class GraphTab extends MultiComponentPanel {

  final RevisionGraphView graph;

  GraphTab( RevisionGraphView graph, String title, String anchor, FocusManager focusManager ) {
    super( title, anchor, focusManager );
    this.graph = graph;
  }

  @Override
  protected Control createHeader( @NotNull Composite parent ) {
    // The find bar sits in an outlined composite, laid out by FormBuilder with no margins or
    // spacing.
    Composite container = WidgetFactory.createCompositeWithOutline( parent );

    graph.filterPanel = new FindBar( graph, graph.filterOptions, graph.viewHolder, graph.revisionTable );

    // These keys match the states registered in RevisionGraphView's constructor and read by
    // findNodes, so each toggle switches one search field on or off.
    graph.filterPanel.addFilterAction( new FilterStateToggleAction( "Author", "author", graph.filterOptions, graph.filterPanel ) );
    graph.filterPanel.addFilterAction( new FilterStateToggleAction( "Branch/Tag", "branch", graph.filterOptions, graph.filterPanel ) );
    graph.filterPanel.addFilterAction( new FilterStateToggleAction( "Message", "message", graph.filterOptions, graph.filterPanel ) );

    Control bar = graph.filterPanel.createControl( container );

    FormBuilder formBuilder = FormBuilder.create( container );
    formBuilder.clearMargins();
    formBuilder.clearSpacing();
    if ( SystemInfo.isMac() ) {
      formBuilder.adjustForMac();
    }

    formBuilder.add( bar, 0, 0, 1, 1, false, true, false, true );

    return container;
  }

  @Override
  @NotNull
  protected Control createContent( @NotNull Composite parent ) {
    // List mode is made active before the table exists. The table is then added to the same view
    // switcher below.
    graph.viewHolder.switchTo( graph.listViewMode );

    OutlineLayout holder = OutlineLayout.wrap( parent );
    graph.revisionTable = new RevisionTable( false, holder.getContent() );
    // The view switcher itself is inserted as a column with width 450. The author, date and path
    // columns get fixed widths, and auto-packing is switched off so these widths are kept.
    graph.revisionTable.insertColumn( graph.viewHolder, true, 450 );
    graph.revisionTable.addColumn( new RevisionColumn8() );
    graph.revisionTable.addColumn( new GraphBranchColumn() );
    graph.revisionTable.insertColumn( new GraphAuthorColumn(), true, 100 );
    graph.revisionTable.insertColumn( new GraphDateColumn( graph.dateFormat ), true, 125 );
    graph.revisionTable.insertColumn( new PathColumn4(), true, 250 );
    graph.revisionTable.setAutoPackColumns( false );
    graph.revisionTable.setScrollPosition( new Point( 200, 100 ) );
    // Restores column state that RevisionGraphView.updateTitle saves under the same
    // "revisionGraph" key.
    graph.revisionTable.applyState( graph.messages.getTableSettings( "revisionGraph" ) );

    graph.viewHolder.addView( graph.revisionTable );

    // On each selection change the graph mode learns the new node. The table is redrawn only while
    // the graph view is active, and every LogViewerListener is told, including with a null row.
    graph.revisionTable.addRowSelectionListener( () -> {
      RevisionGraphNode selectedItem = (RevisionGraphNode) graph.revisionTable.getSelectedRow();
      graph.graphViewMode.updateSelection( selectedItem, graph.graphData );

      if ( graph.viewHolder.getActive() == graph.graphViewMode ) {
        graph.refreshTable();
      }

      for (LogViewerListener l : (List<LogViewerListener>) graph.listeners ) {
        l.onItemChanged( selectedItem );
      }
    } );

    // Speed search matches rows against the name-plus-author text built by RowKeyFunction.
    TableSpeedSearch.install( graph.revisionTable, new RowKeyFunction( this, true ), true );
    graph.revisionTable.startSmoothScroll();

    return holder.getRoot();
  }

  @Override
  protected Set getFocusControls() {
    // Only the table's widget takes part in focus handling for this panel.
    return Collections.singleton( graph.revisionTable.getWidget() );
  }

  @Override
  public boolean hasCloseButton() {
    return false;
  }
}
