/*
 * Table action that opens a file comparison for the move row chosen in the detection dialog. It is
 * enabled only while exactly one MoveGroupRow is selected. On execute it takes the row's currently
 * chosen candidate, builds a FileCompareTask from its source and target plus the stored UI and
 * repository collaborators, wraps it in a SimpleOperationCommand, and passes that to taskQueue.
 * The label is set to the "Compare" text.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

final class MoveApplyAction extends SelectionGuardFilter
{
  private final CompareContext repository;
  private final ContextConsumer taskQueue;
  private final RepositoryContext2 wcSettings;
  private final DialogDisplayer progress;
  private final PanelFactory resources;
  private final LocatorConfig cache;
  private final Callbacks context;

  public MoveApplyAction(
      final @NotNull TableSelectionModel selection,
      final CompareContext repository,
      final ContextConsumer taskQueue,
      final RepositoryContext2 wcSettings,
      final DialogDisplayer progress, final PanelFactory resources, final LocatorConfig cache, final Callbacks context)
  {
    super(selection);
    this.repository = repository;
    this.taskQueue = taskQueue;
    this.wcSettings = wcSettings;
    this.progress = progress;
    this.resources = resources;
    this.cache = cache;
    this.context = context;
    // Enablement is computed once here from the selection as it stands at construction.
    updateEnabledState();
    setText(MoveDetectionTexts.getCompareName());
  }

  @Override
  protected boolean isStateActive(@NotNull final TableSelectionModel state)
  {
    if (!super.isStateActive(state))
    {
      return false;
    }
    // A selection that is not a MoveGroupRow fails this cast with ClassCastException rather than
    // disabling the action.
    return (MoveGroupRow)state.getSingleSelection() != null;
  }

  @Override
  protected void execute(@NotNull final Object selection)
  {
    final TableSelectionModel state = (TableSelectionModel)selection;
    MoveGroupRow target = (MoveGroupRow)state.getSingleSelection();
    // The selection may have been cleared between enablement and execution, so an empty selection
    // is ignored.
    if (target == null)
    {
      return;
    }

    // The row's selected candidate is used, which the user may have switched away from the
    // highest-scoring one.
    LocalRoot source = target.getSelected().getSource();
    LocalRoot to = target.getSelected().getTarget();

    SimpleOperationCommand command = SimpleOperationCommand.create(
        new FileCompareTask(source, to, repository, wcSettings, progress, resources, cache, context), wcSettings.getTarget(), progress);
    taskQueue.accept(command);
  }
}
