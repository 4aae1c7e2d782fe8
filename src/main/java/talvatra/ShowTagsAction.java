/*
 * A toggle action whose selected state mirrors a flag in the project's transaction settings. The
 * constructor reads the flag once to set the initial selection. execute writes the current
 * selection back through ProjectTransactions, and isApplicable limits the action to a loaded
 * project.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Shows or hides the branches and tags in the Transactions view of the attached project; the choice is kept in the project's
 * transaction settings.
 */
final class ShowTagsAction extends ActionBase<TransactionItemProvider> {
    @NotNull
    private final ProjectTransactions transactions;

    /**
     * The constructor is private, so instances come only through this factory.
     */
    @NotNull
    public static ShowTagsAction create(@NotNull TransactionItemProvider panel, @NotNull ProjectTransactions transactions) {
        return new ShowTagsAction(panel, transactions);
    }

    private ShowTagsAction(@NotNull TransactionItemProvider panel, @NotNull ProjectTransactions transactions) {
        super(panel);
        this.transactions = transactions;
        setToggle(true);
        TransactionSettings settings = transactions.getTransactionState();
        // Missing settings count as not selected, so the toggle then starts off.
        setSelected(settings != null && settings.isShowTags());
        // Runs after setToggle and setSelected, so the state it computes starts from the stored
        // flag.
        updateState();
    }

    /**
     * Only while a project is attached, as its settings hold the choice.
     */
    @Override
    protected boolean isApplicable(@NotNull TransactionItemProvider panel) {
        return transactions.isLoaded();
    }

    @Override
    protected void execute(@NotNull TransactionItemProvider panel) {
        // The toggle's selection has already been flipped when this runs.
        transactions.setSvnEnabled(isSelected());
    }
}
