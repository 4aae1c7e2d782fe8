/*
 * Presents detection results to the user. accept defers its work to the SWT thread. An empty set
 * shows the no-moves message, and otherwise a MoveDetectionDialog opens with a MoveDetectionTask
 * that applies the confirmed moves. owner is package-visible so that task can run the applier in
 * the same context.
 */
package talvatra;

import java.util.Set;

public final class MoveResultHandler implements MoveResultConsumer
{
  private final CompareContext pool;
  private final ContextConsumer resources;
  private final RepositoryContext2 settings;
  private final PanelFactory stream;
  private final LocatorConfig cache;
  private final Callbacks workingCopy;
  final ActionContext owner;

  public MoveResultHandler(final CompareContext pool, final ContextConsumer resources, final RepositoryContext2 settings, final PanelFactory stream, final LocatorConfig cache, final Callbacks workingCopy, final ActionContext owner)
  {
    this.pool = pool;
    this.resources = resources;
    this.settings = settings;
    this.stream = stream;
    this.cache = cache;
    this.workingCopy = workingCopy;
    this.owner = owner;
  }

  @Override
  public void accept(final Set moves)
  {
    // accept is called at the end of MoveCandidateCollector.perform; the dialog work is queued
    // onto the SWT UI thread with runAsync.
    com.miratra.app.gui.SwtThreads.runAsync(() -> {
      DialogDisplayer displayer = owner.getDisplayer();
      if (moves.isEmpty())
      {
        Dialogs.showDialog(MoveDetectionTexts.getName(), MoveDetectionTexts.getNoMovesMessage(), MoveDetectionTexts.getNoCandidatesMessage(), false, displayer);
      }
      else
      {
        MoveDetectionDialog dialog = new MoveDetectionDialog(moves, pool, resources, settings, stream, cache, workingCopy, displayer);
        dialog.show(new MoveDetectionTask(this, dialog));
      }
    });
  }
}
