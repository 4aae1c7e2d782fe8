/*
 * A tree-page dialog that edits a copy of a state object through a CloneRunner built from the
 * codec given at construction. start creates the runner and hands its result to onLoaded; OK
 * passes that same result to doAction. Only if doAction returns normally is the result written
 * back and the dialog closed, while a ProxyConfigException is shown and keeps the dialog open.
 * addSection makes addPage callable from outside the subclass.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;

public abstract class AbstractTreeSubPage extends AbstractTreePage {
    private final ObjectCodec context;
    private CloneRunner session;

    protected abstract void onLoaded(final Visitable state);

    protected abstract void doAction(final Visitable state) throws ProxyConfigException;

    protected AbstractTreeSubPage(final int style, final String title, final String[] array, final ObjectCodec session, final DialogDisplayer displayer) {
        super(style, array, displayer);
        if (title == null) {
            throw new IllegalArgumentException(String.format(
                "Argument %s for @NotNull parameter must not be null", "1"));
        }
        if (array == null) {
            throw new IllegalArgumentException(String.format(
                "Argument %s for @NotNull parameter must not be null", "2"));
        }
        if (session == null) {
            throw new IllegalArgumentException(String.format(
                "Argument %s for @NotNull parameter must not be null", "3"));
        }
        if (displayer == null) {
            throw new IllegalArgumentException(String.format(
                "Argument %s for @NotNull parameter must not be null", "4"));
        }

        setTitle(title);
        this.context = session;
    }

    @Override
    protected void performOk() {
        try {
            doAction(session.getResult());
        } catch (ProxyConfigException e) {
            ErrorReporter.show(e, getDisplayer());
            return;
        }
        session.writeResult();
        super.performOk();
    }

    public final void start(final Visitable state) {
        if (state == null) {
            throw new IllegalArgumentException(String.format(
                "Argument %s for @NotNull parameter must not be null", "0"));
        }
        // Each call replaces the previous session, so OK writes back only the result of the latest
        // start.
        this.session = new CloneRunner(state, context);
        onLoaded(session.getResult());
    }

    public final PageCard addSection(final PageContent caption, final PageCard composite, final Composite o) {
        return addPage(caption, composite, o);
    }
}
