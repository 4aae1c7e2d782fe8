/*
 * Action that opens a dialog for configuring additional transaction locations. It is enabled only
 * while items are not loading and the parent has a transaction state. Performing it builds a
 * CloneRunner on that state with default settings and edits its additional locations in
 * ConfigureTransactionsDialog. When the dialog is accepted, ProjectCompletionTask writes the
 * result and refreshes the parent.
 */
package talvatra;

import java.util.Collections;

import com.miratra.app.gui.UiContext;
import org.jetbrains.annotations.NotNull;

public final class ProjectCreationPage extends ActionBase
{
    @NotNull
    final ProjectTransactions parentPage;

    @NotNull
    private final UiContext frame;
    @NotNull
    private final SvnFieldContext history;
    @NotNull
    private final SourceProvider settings;

    private final DialogDisplayer context;


    public static ProjectCreationPage create(@NotNull TransactionItemProvider items, @NotNull ProjectTransactions parentPage,
        @NotNull UiContext frame, @NotNull SvnFieldContext history,
        @NotNull SourceProvider settings, @NotNull DialogDisplayer context)
    {
        // The constructor is private, so this is the only way to build the action; callers get
        // null when the repository's log fetcher is unavailable and must handle it.
        if (!items.getRepositoryContext().getLogFetcher().isAvailable())
            return null;
        return new ProjectCreationPage(items, parentPage, frame, history, settings, context);
    }


    private ProjectCreationPage(@NotNull TransactionItemProvider items, @NotNull ProjectTransactions parentPage,
        @NotNull UiContext frame, @NotNull SvnFieldContext history,
        @NotNull SourceProvider settings, @NotNull DialogDisplayer context)
    {
        super(items);

        this.parentPage = parentPage;
        this.frame = frame;
        this.history = history;
        this.settings = settings;

        this.context = context;

        initialize();
    }

    protected boolean isCreatable(@NotNull TransactionItemProvider items)
    {
        // Nothing can be configured while the transactions are still loading, nor on pages
        // without transaction state.
        if (items.isLoading()) {
            return false;
        }

        return parentPage.getTransactionState() != null;
    }

    protected void createProject(@NotNull TransactionItemProvider items)
    {
        // Relies on isCreatable having confirmed that the parent's transaction state is not null.
        CloneRunner wizard = new CloneRunner(parentPage.getTransactionState(), TransactionSettings.createDefault());

        // The dialog edits the location list taken from the wizard's result, and
        // ProjectCompletionTask later calls writeResult on this same wizard.
        TransactionLocationList locations = ((TransactionSettings)wizard.getResult()).getAdditionalLocations();

        ConfigureTransactionsDialog transactionDialog = new ConfigureTransactionsDialog(
            locations,
            frame,
            settings,
            history,
            Collections.emptySet(),
            context
        );

        transactionDialog.show(new ProjectCompletionTask(this, wizard));
    }

    @Override
    protected void performFor(@NotNull Object object)
    {
        // The object is cast to TransactionItemProvider; any other type throws ClassCastException.
        createProject((TransactionItemProvider)object);
    }

    @Override
    protected boolean isEnabledFor(@NotNull Object object)
    {
        return isCreatable((TransactionItemProvider)object);
    }
}
