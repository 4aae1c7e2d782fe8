/*
 * Dialog base for actions that ties a ValidatedDialog to an ActionContext and, each time its
 * contents are created, tells the subclass whether the context's file set differs from the one it
 * saw last.
 */
package talvatra;

import java.util.Objects;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

public abstract class ActionDialog extends ValidatedDialog {
    @NotNull
    private final ActionContext context;

    protected abstract void onSelectionChanged(boolean initial);

    private FileSet lastSelection;

    protected ActionDialog(String title, String msg,
                           @NotNull ActionContext context,
                           DialogDisplayer displayer) {
        super(2160, title, msg, displayer);
        if (context == null) {
            throw new IllegalArgumentException(
                    String.format("Argument %s for @NotNull parameter must not be null", "2")); //$NON-NLS-1$
        }

        this.context = context;
    }

    @Override
    protected void createContents(@NotNull Shell labelProvider) {
        if (labelProvider == null) {
            throw new IllegalArgumentException(
                    String.format("Argument %s for @NotNull parameter must not be null", "0")); //$NON-NLS-1$
        }

        super.createContents(labelProvider);

        // With no change event the subclass always hears true and the remembered set is cleared;
        // otherwise it hears true only when the file set differs by equals, so set X followed by X
        // again gives true, then false.
        final ProjectState e = context.getChangeEvent();

        if (e == null || !Objects.equals(e.getFileSet(), lastSelection)) {
            lastSelection = e != null ? e.getFileSet() : null;
            onSelectionChanged(true);
        } else {
            onSelectionChanged(false);
        }

    }

}
