/*
 * Builds the "files" pane of the project window: a header holding a search bar, a filter bar and a
 * tool bar, and a content area holding a revision table. The header bars and the table are all
 * tied to the frame's shared fileTableController table, which receives the built table through
 * attach. The tool bar is stored back into frame.filesToolBar, where ProjectFrame later fills it
 * with view toggles. The focus and extra control sets tell the base panel which controls belong to
 * this pane.
 */
package talvatra;

import java.util.Collections;
import java.util.Set;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.FocusManager;
import com.miratra.app.gui.FormPanel;
import com.miratra.app.gui.MultiComponentPanel;
import com.miratra.app.gui.SwtUtils;
import com.miratra.app.gui.WidgetFactory;

class FilesPane extends MultiComponentPanel
{
  /**
   * Owning window. The pane reads its shared table controller, settings and selection state from
   * it, so frame.fileTableController must exist before the header or content is built;
   * ProjectFrame.createContents creates it before adding this pane.
   */
  final ProjectFrame frame;

  FilesPane(ProjectFrame projectFrame, String id, String label, FocusManager focusManager)
  {
    super(id, label, focusManager);
    frame = projectFrame;
  }

  @Override
  @NotNull
  protected Control createHeader(@NotNull Composite parent)
  {
    Composite composite = WidgetFactory.createCompositeWithOutline(parent);

    // The filter bar is bound to the frame's selection state, and the search bar to the
    // application's UI settings.
    Control filterBar = frame.fileTableController.getTable().createFilterBar(frame.selectionState, true, composite);
    Control searchBar = frame.fileTableController.getTable().createSearchBar(frame.appContext.getPreferences().getUiSettings(), composite);
    // The tool bar is kept in the frame rather than in a local variable, because
    // ProjectFrame.addToolBarItems fills it with entries later, during shell setup; until then it
    // is empty.
    frame.filesToolBar = WidgetFactory.createToolBar(composite);

    FormBuilder builder = FormBuilder.create(composite);
    builder.startRow();
    builder.endRow();
    builder.startRow();
    builder.endRow();
    builder.startRow();
    builder.addColumn();
    // All three bars get 0 as the first index, 0, 2 and 4 as the second, and the same span and
    // flag arguments, so they differ only in position.
    builder.place(searchBar, 0, 0, 1, 1, false, true, false, true);
    builder.place(filterBar, 0, 2, 1, 1, false, true, false, true);
    builder.place(frame.filesToolBar, 0, 4, 1, 1, false, true, false, true);

    return composite;
  }

  @Override
  @NotNull
  protected Control createContent(@NotNull Composite parent)
  {
    FormPanel formPanel = FormPanel.create(parent);
    ApplicationPreferences preferences = frame.appContext.getPreferences();
    FormatSource formatSource = frame.appContext.getFormatSource();
    // Reads whether the license returned by getReadOnlyCheck is enabled. This one flag decides
    // whether the remote state, change set, conflict and merge info columns are added.
    boolean showRemote = frame.getReadOnlyCheck().isEnabled();

    RevisionTable table = new RevisionTable(true, formPanel.getParent());

    table.setAutoPackColumns(false);
    // Columns added with a third argument get it as a width (200, 75, 100, 300); the others pass
    // only the boolean.
    table.addColumn(new StatusRenderer(preferences.getUiSettings(), SwtUtils.getDpiFactorOf(parent)), true, 200);
    table.addColumn(new RevisionColumn7(), true, 75);
    table.addColumn(new LocalStateColumn(), true, 100);
    if (showRemote) {
      table.addColumn(new RemoteStateColumn(), true, 100);
      table.addColumn(new ChangeSetNameLookup(ColumnLabels.changeSet(), frame), true, 75);
    }

    table.addColumn(new NeedsLockColumn(), false);
    table.addColumn(new LastRevColumn(), false);
    table.addColumn(new CommittedDateColumn(formatSource), false);
    table.addColumn(new LastAuthorColumn(), false);
    table.addColumn(new MimeTypeProperty(), false);
    table.addColumn(new EolStyleProperty(), false);
    table.addColumn(new KeywordsProperty(), false);
    table.addColumn(new ExecutableProperty(), false);
    table.addColumn(new CopyFromColumn(new LayoutPathFormatter(frame.getPathMatcher())), true, 100);
    table.addColumn(new FileNameColumn(), false);
    table.addColumn(frame.dropTargetModel.createPathColumn(), true, 300);
    table.addColumn(new LocalTimeColumn(formatSource), false);
    table.addColumn(new LocalAttributesColumn(), false);
    table.addColumn(new FileSizeColumn(), false);
    if (showRemote) {
      table.addColumn(new ConflictColumn(frame.getPathMatcher()), true);
      table.addColumn(new MergeInfoProperty(), false);
    }


    // Each createRefreshTask call makes a new StateRefresher. One serves as the refresh listener,
    // and the run method of a second one handles column changes, so both events trigger the same
    // refresh behaviour.
    table.addRefreshListener(frame.createRefreshTask());
    table.setColumnChangeListener(frame.createRefreshTask()::run);
    table.setPreferredSize(new Point(300, 150));
    // By default the table is sorted only on the local state column, with false as the sort flag.
    table.setDefaultSorting(
      new TableSortOrder[]{new TableSortOrder(LocalStateColumn.title, false)}
    );
    // Built only after all columns, listeners, size and sorting are set. It is then attached to
    // the same shared table model that the header bars were created from.
    table.build();
    frame.fileTableController.getTable().attach(table);
    // The pane returns the form panel's content composite, not the table control; the table was
    // created under the form panel's parent.
    Composite composite = formPanel.getContent();
    return composite;
  }

  @Override
  protected Set getFocusControls()
  {
    // Keyboard focus for this pane belongs only to the shared file table's control.
    return Collections.singleton(frame.fileTableController.getTable().getControl());
  }

  @Override
  protected Set getExtraControls()
  {
    // The selection state's control is reported as an extra control, not as a focus control.
    return Collections.singleton(frame.selectionState.getControl());
  }
}
