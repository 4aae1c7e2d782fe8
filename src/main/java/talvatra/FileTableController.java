/*
 * Builds and drives a sortable, filterable repository table over a drop-target model. The
 * constructor rejects null arguments, creates the table with an extra name-column proxy and
 * configures it. init must then be called to attach the event adapter and drop handling and to
 * load the rows. Node events come back through TableEventAdapter into handleActivation, which can
 * run a ScheduleAddTask for an unversioned directory. getSelectedActions and filterByKeys expose
 * the ChangeFilter2 columns and selection matching.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class FileTableController implements FilterProvider
{
    private final ActionContext context;
    private final RelocateListener selectionFilter;
    private final RepositoryModel table;
    /**
     * Raw list of column filters kept alongside the table's own columns. It is passed to the table
     * on creation and scanned again by getSelectedActions.
     */
    private final List extraActions;

    public FileTableController(DropTargetModel model, ActionContext context, RelocateListener selectionUpdater, ViewSettings2 settings, TableContext tableContext)
    {
        if (model == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (context == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        if (selectionUpdater == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }
        if (settings == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        }
        if (tableContext == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
        }
        this.context = context;
        this.selectionFilter = selectionUpdater;

        extraActions = new ArrayList();
        extraActions.add(ColumnProxy.of(new NodeNameConverter()));

        table = RepositoryModel.create(tableContext, model.createCountsCalculator(), model.createChildrenProvider(), new NodeNameConverter(), extraActions);
        // The root Selection has no label; the project's roots are the top rows.
        table.setRootVisible(false);
        // Sorting, the filter factory chosen by the file-search pattern setting, this controller
        // as filter provider and second-level child loading are all set before init triggers the
        // first refresh.
        table.setSortingEnabled(true);
        table.setFilterFactory(settings.getFileSearchPatternType());
        table.setFilterProvider(this);
        table.setChildLoadMode(ChildLoadMode.SECOND_LEVEL);
    }

    @Override
    public Set filterByKeys(Collection models, Set selection)
    {
        // Selection and models are matched by path, not by identity: a model entry counts as
        // selected when any selected entry has an equal path. Both loops cast every element to
        // StatusEntry2.
        final Set selectedPaths = new HashSet();
        for (Iterator iterator = selection.iterator(); iterator.hasNext(); )
        {
            final StatusEntry2 entry = (StatusEntry2) iterator.next();
            selectedPaths.add(entry.getPath());
        }

        // The path set is built first so that each model check is one hash lookup. The cost
        // therefore grows with the sum of the two sizes rather than their product.
        final Set result = new HashSet();
        for (Iterator iterator = models.iterator(); iterator.hasNext(); )
        {
            final StatusEntry2 state = (StatusEntry2) iterator.next();
            if (selectedPaths.contains(state.getPath()))
            {
                result.add(state);
            }
        }
        return result;
    }

    public void init()
    {
        // The listener is added before refresh, so any node events raised by the first refresh
        // already reach handleActivation.
        table.addListener(new TableEventAdapter(this));
        FileDropHandler.install(table, context);
        table.refresh();
    }

    public RepositoryModel getTable()
    {
        return table;
    }

    public FilterList getSelectedActions()
    {
        // Callers must be on the SWT thread; the check runs before any column is read.
        com.miratra.app.gui.SwtThreads.checkSwtThread();
        final List result = new ArrayList();

        // Table columns are added first and extra actions after, and the FilterList keeps that
        // order. Handlers that do not implement ChangeFilter2 are dropped.
        for (Iterator iterator = table.getColumnModel().getColumns().iterator(); iterator.hasNext(); )
        {
            final com.miratra.app.gui.TableHandler handler = (com.miratra.app.gui.TableHandler) iterator.next();
            if (handler instanceof ChangeFilter2)
            {
                result.add(handler);
            }
        }

        for (int i = 0; i < extraActions.size(); i++)
        {
            final ColumnFilter action = (ColumnFilter) extraActions.get(i);
            if (action instanceof ChangeFilter2)
            {
                result.add(action);
            }
        }
        return new FilterList(result);
    }

    final void handleActivation(ObjectNode2 node)
    {
        final FileTreeNode selected = (FileTreeNode) node.getValue();
        // Only directory nodes react to activation. For them, an unversioned file node is handed,
        // with the current client context, dialog displayer and selection, to a ScheduleAddTask on
        // the command runner. Versioned or absent file nodes are ignored.
        if (!(selected instanceof DirectoryNode))
        {
            return;
        }
        final FileNode2 fileNode = ((DirectoryNode) selected).getFileNode();
        if (fileNode != null && !fileNode.isVersioned())
        {
            final ClientContext2 clientContext = context.getClientContext();
            final DialogDisplayer displayer = context.getDialogDisplayer();
            final ProjectState changeEvent = context.getSelection();
            context.getCommandRunner().execute(new ScheduleAddTask(clientContext, displayer, changeEvent, fileNode.getEntry(), selectionFilter));
        }
    }
}
