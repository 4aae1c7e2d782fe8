/*
 * Base class for completion popups on SWT text controls. Each bind method wraps a Text, Combo or
 * StyledText in a CompletionTarget and adds a KeyDown listener to it. The shortcut from
 * getCurrentBuffer opens completion at once. Other keys refresh completion later, and only start
 * it when acceptsChar allows. refreshCompletion asks the subclass's createCompletion for a result,
 * creates an InlineCompletionSession and registers eventFilter on the Display when first needed,
 * then positions and shows the popup. The session clears the session field and removes those
 * filters when it deactivates.
 */
package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

import com.miratra.app.gui.KeyStroke;
import com.miratra.app.gui.SwtThreads;

public abstract class AutoCompleter {

    /**
     * Ctrl+Space is the default shortcut.
     */
    public static final KeyStroke DEFAULT_BUFFER = KeyStroke.of(SWT.CTRL, ' ');

    /**
     * Shared by every instance; attachTarget compares each key press against it through
     * getCurrentBuffer.
     */
    private static KeyStroke currentBuffer = DEFAULT_BUFFER;
    private final int triggerLength;
    /**
     * Installed on the whole Display only while a session is open. It forwards Traverse to
     * handleMouse, KeyDown to handleKey and FocusOut to onFocusOut of the current session, and
     * does nothing while session is null.
     */
    final Listener eventFilter;
    /**
     * Holds the open popup, or null; InlineCompletionSession.onDeactivate sets it back to null so
     * the next refresh builds a new session.
     */
    CompletionPopup session;

    public static KeyStroke getCurrentBuffer() {
        KeyStroke buffer = currentBuffer;
        if (buffer == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return buffer;
    }

    protected AutoCompleter() {
        this(1);
    }

    protected AutoCompleter(int triggerLength) {
        // The trigger length must be positive; it is passed on to every session this completer
        // creates.
        Log2.assertTrue(triggerLength > 0);
        this.triggerLength = triggerLength;

        eventFilter = event -> {
            if (event.type == SWT.Traverse) {
                if (session != null) {
                    session.handleMouse(event);
                }
            } else if (event.type == SWT.KeyDown) {
                if (session != null) {
                    session.handleKey(event);
                }
            } else if (event.type == SWT.FocusOut) {
                if (session != null) {
                    session.onFocusOut(event);
                }
            }
        };
    }

    public final void bindText(Text text) {
        attachTarget(new TextCompletionTarget(this, text));
    }

    public final void bindCombo(Combo combo) {
        attachTarget(new ComboCompletionTarget(this, combo));
    }

    public final void bindStyledText(StyledText styledText) {
        attachTarget(new StyledTextCompletionTarget(this, styledText));
    }

    /**
     * With the default false, typing alone never starts completion; only the shortcut does, though
     * an already open session is still refreshed on each key.
     */
    protected boolean acceptsChar(char fill) {
        return false;
    }

    /**
     * Asked after a completion has been applied; false hides the popup instead of refreshing it.
     */
    protected boolean acceptsValue(String value) {
        if (value == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        return false;
    }

    private void attachTarget(CompletionTarget target) {
        target.getControl().addListener(SWT.KeyDown, event -> {
            if (getCurrentBuffer().matches(event)) {
                // The shortcut is consumed: doit false keeps the key out of the widget, and type
                // NONE stops SWT from passing the event to the control's remaining listeners.
                event.doit = false;
                event.type = SWT.NONE;
                refreshCompletion(target, true);
            } else {
                // The character is read now because the refresh below runs only after this KeyDown
                // has been handled, when the text and caret already include the key.
                final boolean fill = acceptsChar(event.character);
                SwtThreads.runAsyncUnlessDisposed(() -> refreshCompletion(target, fill), target.getControl());
            }
        });
    }

    protected abstract CompletionResult createCompletion(Token token);

    void refreshCompletion(CompletionTarget target, boolean allowStart) {
        if (target == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }

        // Without an open session, only a caller passing allowStart true can open one.
        if (session == null && !allowStart) {
            return;
        }

        Token token = target.getCaretContext();
        CompletionResult selectionState = createCompletion(token);
        // A null result means there is nothing to offer, which also closes a popup that is already
        // showing.
        if (selectionState == null) {
            if (session != null) {
                session.hide();
            }
            return;
        }

        if (session == null) {
            Control control = target.getControl();
            Display display = control.getDisplay();
            session = new InlineCompletionSession(this, control, triggerLength, display, target, control);
            display.addFilter(SWT.FocusOut, eventFilter);
            display.addFilter(SWT.KeyDown, eventFilter);
            display.addFilter(SWT.Traverse, eventFilter);
        }

        // Redraw stays off while locateCaret moves the selection and back, so the temporary move
        // is not painted; the finally block turns redraw back on even if locating fails.
        target.getControl().setRedraw(false);
        Point typeAhead;
        try {
            typeAhead = target.locateCaret(selectionState.anchor);
        } finally {
            target.getControl().setRedraw(true);
        }

        session.showAt(selectionState.start, selectionState.end, selectionState.items, selectionState.selected, typeAhead);
    }
}
