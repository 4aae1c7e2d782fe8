/*
 * Key handlers for a QStyledText that, when nothing is selected, first select the caret line
 * together with its newline and then run their StyledText action code. install binds two of them,
 * one per action code.
 */
package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.QStyledText;
import org.eclipse.swt.custom.StyledText;
import org.jetbrains.annotations.NotNull;

final class CutCopyKeyHandler extends TextEditAction {
    private final int keyCode;

    public static void install(@NotNull QStyledText text) {
        text.bindAction(0x43 | SWT.MOD1,
                new CutCopyKeyHandler(17039369));
        text.bindAction(0x58 | SWT.MOD1,
                new CutCopyKeyHandler(131199));
    }

    private CutCopyKeyHandler(int keyCode_) {
        this.keyCode = keyCode_;
    }

    @Override
    protected boolean requiresEditable() {
        // Only the handler for action code 131199 demands an editable text.
        return this.keyCode == 131199;
    }

    @Override
    protected void execute(StyledText text) {
        // With an empty selection, the whole caret line, newline included, becomes the target.
        if (text.getSelectionCount() == 0) {
            StyledTextLines.selectCaretLineWithNewline(text);
        }
        text.invokeAction(this.keyCode);
    }
}
