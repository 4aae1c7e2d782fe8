/*
 * Popup session created by AutoCompleter.refreshCompletion for one target. It writes an accepted
 * completion into the target, then either asks the owner for a fresh completion or hides itself.
 * On deactivation it removes the Display filters and clears the owner's session field, so the next
 * refresh starts a new session.
 */
package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

import com.miratra.app.gui.SwtThreads;

class InlineCompletionSession extends CompletionPopup {

    final Display display;
    final CompletionTarget target;
    final Control control;
    final AutoCompleter owner;

    InlineCompletionSession(AutoCompleter completer, Control anchor, int triggerLen, Display display, CompletionTarget target, Control control) {
        super(anchor, triggerLen);
        this.owner = completer;
        this.display = display;
        this.target = target;
        this.control = control;
    }

    @Override
    protected void onDeactivate() {
        // Removes the same three filters refreshCompletion added, using the same listener object,
        // so the display-wide key handling ends with the popup.
        display.removeFilter(SWT.FocusOut, owner.eventFilter);
        display.removeFilter(SWT.KeyDown, owner.eventFilter);
        display.removeFilter(SWT.Traverse, owner.eventFilter);

        owner.session = null;
    }

    @Override
    protected void apply(String completion, int commonPrefix, int endAt, int from) {
        if (completion == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // Redraw is suspended so the replace-then-select steps inside insertCompletion appear as
        // one change.
        target.getControl().setRedraw(false);
        try {
            target.insertCompletion(completion, commonPrefix, endAt, from);
        } finally {
            target.getControl().setRedraw(true);
        }

        // Continue completing asynchronously if the inserted value allows it, otherwise close the popup.
        if (owner.acceptsValue(completion)) {
            CompletionTarget theTarget = target;
            // Runs after the current event. The refresh is skipped if the session was closed in
            // between, and allowStart false means this never opens a new session.
            SwtThreads.runAsyncUnlessDisposed(() -> {
                if (theTarget == null) {
                    throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
                }
                if (owner.session == null) {
                    return;
                }
                owner.refreshCompletion(theTarget, false);
            }, control);
        } else {
            owner.session.hide();
        }
    }
}
