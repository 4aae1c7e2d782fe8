/*
 * Four key handlers for two action codes and their MOD2 variants, working on read-only text too.
 * When the indent-aware setting holds and the caret already sits at the line's start or end, the
 * handler returns without acting; otherwise it runs its action code.
 */
package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.QStyledText;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;

final class HomeEndKeyHandler extends TextEditAction {
    private final int keyCode;
    private final TextEditOptions settings;

    public static void install(@NotNull QStyledText text, @NotNull TextEditOptions settings) {
        text.bindAction(16777219, new HomeEndKeyHandler(16777219, settings));
        text.bindAction(16777220, new HomeEndKeyHandler(16777220, settings));
        // The MOD2 bindings get their own action codes 16908291 and 16908292, which execute later
        // passes to invokeAction.
        text.bindAction(0x1000003 | SWT.MOD2,
                new HomeEndKeyHandler(16908291, settings));
        text.bindAction(0x1000004 | SWT.MOD2,
                new HomeEndKeyHandler(16908292, settings));
    }

    private HomeEndKeyHandler(int keyCode_, TextEditOptions settings) {
        this.keyCode = keyCode_;
        this.settings = settings;
    }

    @Override
    protected boolean requiresEditable() {
        return false;
    }

    @Override
    protected void execute(StyledText text) {
        switch (this.keyCode) {
            // For the plain key, a non-empty selection lets the action run directly; an empty one
            // falls through to the same check as the MOD2 variant.
            case 16777219:
                Point curSelection = text.getSelection();
                if (curSelection.x != curSelection.y) {
                    break;
                }
            case 16908291:
                if (this.settings.isIndentAware()) {
                    int caretOffset = text.getCaretOffset();
                    // Indent-aware with the caret at line start returns without acting, for
                    // example caret 40 on a line starting at offset 40.
                    if (caretOffset == text.getOffsetAtLine(text.getLineAtOffset(caretOffset))) {
                        return;
                    }
                    break;
                }
                break;
            // Same pattern as above, but checking the line end.
            case 16777220:
                Point curSelection2 = text.getSelection();
                if (curSelection2.x != curSelection2.y) {
                    break;
                }
            case 16908292:
                if (this.settings.isIndentAware()) {
                    int caretOffset2 = text.getCaretOffset();
                    int lineAtOffset = text.getLineAtOffset(caretOffset2);
                    // Line end is the line's start offset plus its text length; for a line at 40
                    // of length 12, caret 52 suppresses the action.
                    if (caretOffset2 == text.getOffsetAtLine(lineAtOffset) + text.getLine(lineAtOffset).length()) {
                        return;
                    }
                    break;
                }
                break;
        }
        text.invokeAction(this.keyCode);
    }
}
