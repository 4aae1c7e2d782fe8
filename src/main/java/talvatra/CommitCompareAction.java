/*
 * Action on the commit wizard's change table that opens a comparison for the single selected row.
 * The static factory returns null when the compare context's expirable is disabled, so callers
 * must handle a missing action. The action is enabled when the base filter's check passes and
 * there is a single selection. On execution a directory is compared through an ItemOperation
 * wrapped in a command handed to the context consumer, and a file through CompareWithBaseTask.
 */
package talvatra;

import java.util.Collections;

final class CommitCompareAction extends SelectionGuardFilter {
    private final Callbacks fileTask;
    private final CompareContext owner;
    private final ContextConsumer consumer;
    private final RepositoryContext2 repositoryContext;
    private final DialogDisplayer displayer;
    private final PanelFactory panelFactory;
    private final LocatorConfig locatorConfig;
    private final ChangeAdapter changeAdapter;

    /**
     * Returns null instead of an action when compareEnvironment.getExpirable().isEnabled() is
     * false; a null compareEnvironment throws NullPointerException here.
     */
    public static CommitCompareAction create(final TableSelectionModel selectionState,
                                             final CompareContext compareEnvironment,
                                             final ContextConsumer repositoryContextConsumer,
                                             final RepositoryContext2 repositoryContext,
                                             final DialogDisplayer displayer,
                                             final PanelFactory pageFactory,
                                             final LocatorConfig locatorConfig,
                                             final ChangeAdapter changeAdapter,
                                             final Callbacks fileTask) {
        if (!compareEnvironment.getExpirable().isEnabled()) {
            return null;
        }
        return new CommitCompareAction(selectionState, compareEnvironment, repositoryContextConsumer, repositoryContext,
                                       displayer, pageFactory, locatorConfig, changeAdapter, fileTask);
    }

    private CommitCompareAction(final TableSelectionModel treeSelection,
                                final CompareContext compareEnvironment,
                                final ContextConsumer repositoryContextConsumer,
                                final RepositoryContext2 repositoryContext,
                                final DialogDisplayer displayer,
                                final PanelFactory pageFactory,
                                final LocatorConfig locatorConfig,
                                final ChangeAdapter changeAdapter,
                                final Callbacks fileTask) {
        // super(treeSelection) must be the first statement, so the null check below runs only
        // after the base class has already received the argument.
        super(treeSelection);

        if (treeSelection == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        this.owner = compareEnvironment;
        consumer = repositoryContextConsumer;
        this.repositoryContext = repositoryContext;
        this.displayer = displayer;
        panelFactory = pageFactory;
        this.locatorConfig = locatorConfig;
        this.changeAdapter = changeAdapter;
        this.fileTask = fileTask;
        // Called after every field is assigned, so code reached from initialize() sees them set.
        initialize();
        setLabel("commit-wizard compare");
    }

    @Override
    protected boolean isStateActive(final TableSelectionModel selectionState) {
        if (selectionState == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // The base check runs first, so getSingleSelection() is only queried once it has passed.
        if (!super.isStateActive(selectionState)) {
            return false;
        }

        return selectionState.getSingleSelection() != null;
    }

    protected void runCompare(final TableSelectionModel selectionState) {
        if (selectionState == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        final ChangeListItem item = (ChangeListItem) selectionState.getSingleSelection();

        // A null single selection ends the run quietly instead of failing.
        if (item == null) {
            return;
        }
        final ChangeTarget target = item.getRoot().getPath();
        // A directory becomes an ItemOperation run as a command through the consumer, while a file
        // is passed as a one-element list to CompareWithBaseTask.startCompare together with the
        // change adapter's reset action.
        if (target.isDirectory()) {
            final ClientContext2 repositoryContext = this.repositoryContext.getTarget();
            final ItemOperation itemOperation = new ItemOperation(target.getLocation(), displayer, repositoryContext,
                                                                  owner, panelFactory);
            consumer.accept(SimpleOperationCommand.create(itemOperation, repositoryContext, displayer));
        }
        else {
            CompareWithBaseTask.startCompare(Collections.singletonList(target.getLocation()), true, owner, changeAdapter.getResetAction(),
                                      consumer, repositoryContext, displayer, panelFactory, locatorConfig, fileTask);
        }
    }

    @Override
    protected void execute(final Object obj) {
        if (obj == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // The Object overrides cast to TableSelectionModel and delegate to the typed methods; any
        // other type throws ClassCastException.
        final TableSelectionModel ss = (TableSelectionModel) obj;
        runCompare(ss);
    }

    @Override
    protected boolean accepts(final Object obj) {
        if (obj == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        final TableSelectionModel ss = (TableSelectionModel) obj;
        return isStateActive(ss);
    }
}
