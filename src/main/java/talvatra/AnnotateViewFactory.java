/*
 * Holds the URL and the session and builds an AnnotateView when the displayer asks. The session's
 * event sink supplies an argument and the expired flag read through getSubversion().
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Builds the annotate dialog for one repository URL. create delegates to createContext, so the
 * dialog is always an AnnotateView.
 */
class AnnotateViewFactory implements ResultFactory {
    final RepoUrl path;
    final CommandSession2 session;
    final AnnotateCommandHandler action;

    AnnotateViewFactory(AnnotateCommandHandler action, RepoUrl path, CommandSession2 session) {
        this.action = action;
        this.path = path;
        this.session = session;
    }

    public @NotNull
    AnnotateView createContext(@NotNull DialogDisplayer displayer) {
        // The dispatch is made from the session with the session as its argument, the same way
        // AnnotateCommandHandler builds its LogOperationContext.
        return new AnnotateView(path, session.getEventSink(), session.createDispatch(session),
                displayer, session.getEventSink().getSubversion().isExpired());
    }

    @Override
    public @NotNull
    BaseDialog create(@NotNull DialogDisplayer displayer) {
        return createContext(displayer);
    }
}
