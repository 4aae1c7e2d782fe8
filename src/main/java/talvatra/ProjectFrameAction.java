package talvatra;

import java.util.Collections;

import com.miratra.app.gui.UiContext;
import org.jetbrains.annotations.NotNull;

/**
 * Opens the dialog that configures the repository locations the Transactions view watches. The
 * dialog edits a copy of the project's transaction settings; only OK writes the copy back, after
 * which the view is refreshed.
 */
final class ProjectFrameAction extends ActionBase<TransactionItemProvider> {
    @NotNull
    private final ProjectTransactions transactions;
    @NotNull
    private final UiContext sizeState;
    @NotNull
    private final SvnFieldContext fieldContext;
    @NotNull
    private final SourceProvider sourceProvider;
    @NotNull
    private final DialogDisplayer displayer;

    @NotNull
    public static ProjectFrameAction create(@NotNull TransactionItemProvider panel, @NotNull ProjectTransactions transactions,
                                            @NotNull UiContext sizeState, @NotNull SvnFieldContext fieldContext,
                                            @NotNull SourceProvider sourceProvider, @NotNull DialogDisplayer displayer) {
        return new ProjectFrameAction(panel, transactions, sizeState, fieldContext, sourceProvider, displayer);
    }

    private ProjectFrameAction(@NotNull TransactionItemProvider panel, @NotNull ProjectTransactions transactions,
                               @NotNull UiContext sizeState, @NotNull SvnFieldContext fieldContext,
                               @NotNull SourceProvider sourceProvider, @NotNull DialogDisplayer displayer) {
        super(panel);
        this.transactions = transactions;
        this.sizeState = sizeState;
        this.fieldContext = fieldContext;
        this.sourceProvider = sourceProvider;
        this.displayer = displayer;
        updateState();
    }

    /**
     * Needs an attached project, whose settings hold the watched locations.
     */
    @Override
    protected boolean isApplicable(@NotNull TransactionItemProvider panel) {
        return transactions.getTransactionState() != null;
    }

    @Override
    protected void execute(@NotNull TransactionItemProvider panel) {
        TransactionSettings state = transactions.getTransactionState();
        if (state == null) {
            return;
        }
        final CloneRunner copy = new CloneRunner(state, TransactionSettings.createDefault());
        TransactionLocationList locations = ((TransactionSettings) copy.getResult()).getAdditionalLocations();
        new ConfigureTransactionsDialog(locations, sizeState, sourceProvider, fieldContext, Collections.emptySet(), displayer)
                .show(new AbstractRunnable() {
                    @Override
                    protected void run() {
                        copy.writeResult();
                        transactions.refresh(RefreshType.MANUAL, true);
                    }
                });
    }
}
