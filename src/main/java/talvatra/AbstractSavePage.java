/*
 * A dialog that edits a working copy of a state object. start wraps the state and codec in a
 * CloneRunner and hands its result to doLoad, and OK passes that same result to doSave. Only when
 * doSave returns normally is writeResult called and the dialog closed; a ProxyConfigException is
 * shown to the user and keeps the dialog open. start must come before OK, since the session is
 * created only there.
 */
package talvatra;

public abstract class AbstractSavePage extends StandardDialog {
    private CloneRunner session;

    protected abstract void doSave(final Visitable state) throws ProxyConfigException;

    protected abstract void doLoad(final Visitable state);

    protected AbstractSavePage(final int style, final DialogDisplayer displayer) {
        super(style, displayer);
        if (displayer == null) {
            throw new IllegalArgumentException(String.format(
                "Argument %s for @NotNull parameter must not be null", "1"));
        }
    }

    @Override
    protected void performOk() {
        try {
            doSave(session.getResult());
        } catch (ProxyConfigException e) {
            ErrorReporter.show(e, getDisplayer());
            // Returning here skips writeResult and the closing call, so nothing is written back
            // after a failed save.
            return;
        }
        session.writeResult();
        super.performOk();
    }

    public final void start(final Visitable state, final ObjectCodec session) {
        if (state == null) {
            throw new IllegalArgumentException(String.format(
                "Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (session == null) {
            throw new IllegalArgumentException(String.format(
                "Argument %s for @NotNull parameter must not be null", "1"));
        }

        this.session = new CloneRunner(state, session);
        doLoad(this.session.getResult());
    }
}
