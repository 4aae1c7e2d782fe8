/*
 * Runs on the event thread with a finished graph. A graph without sequences produces a
 * no-revisions message. Otherwise the listener receives the target, graph and context.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

final class AnnotateResult implements EdtRunnable {
    final AnnotationGraph blame;
    final AnnotationListener presenter;
    final RepositoryTarget target;
    final LogOperationContext context;

    AnnotateResult(AnnotationGraph blame, AnnotationListener presenter, RepositoryTarget target, LogOperationContext context) {
        this.blame = blame;
        this.presenter = presenter;
        this.target = target;
        this.context = context;
    }

    @Override
    public void runInEdt(@NotNull DialogDisplayer displayer) {
        // An empty sequence list means no revision was found to show.
        if (blame.getSequences().isEmpty())
            Dialogs.showQuestion(AnnotateStrings.getCommandName(),
                AnnotateStrings.getNoRevisionsMessage(), null, false, displayer);
        else
            presenter.onBlameReady(target, blame, displayer, context);
    }
}
