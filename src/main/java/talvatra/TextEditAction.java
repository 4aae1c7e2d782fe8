/*
 * Base for key-bound editing actions on QStyledText: perform skips actions that need an editable
 * widget when it is read-only, and otherwise runs execute. install binds the whole set of editing
 * handlers to one widget, passing the options to those that take them.
 */
package talvatra;

import org.eclipse.swt.custom.QStyledText;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Event;

public abstract class TextEditAction implements QStyledText.Action {
    protected abstract boolean requiresEditable();

    protected abstract void execute(StyledText text);

    /**
     * Rejects a null widget or null options before binding anything, then installs each handler in
     * the order written.
     */
    public static void install(QStyledText text, TextEditOptions options) {
        if(text == null) {
            String paramIndex = "0";
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{paramIndex}));
        } else if(options == null) {
            String paramIndex = "1";
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{paramIndex}));
        } else {
            WordCompletionAction.install(text);
            SelectLineStartKeyHandler.install(text, options);
            DeleteLineKeyHandler.install(text);
            DuplicateLineKeyHandler.install(text);
            ScrollByLine.install(text);
            ExpandSelectionOverRun.install(text);
            SmartNewline.install(text, options);
            IndentOrUnindent.install(text);
            CutCopyKeyHandler.install(text);
            HomeEndKeyHandler.install(text, options);
            HungryBackspace.install(text);
        }
    }

    @Override
    public final boolean perform(StyledText text, Event event) {
        // Returns false without calling execute; true means execute ran.
        if(this.requiresEditable() && !text.getEditable()) {
            return false;
        } else {
            this.execute(text);
            return true;
        }
    }
}
