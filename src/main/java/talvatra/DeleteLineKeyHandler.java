/*
 * Key handler bound with MOD1 on editable text that runs action 127, once more after selecting the
 * caret line when that line qualifies.
 */
package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.QStyledText;
import org.eclipse.swt.custom.StyledText;
import org.jetbrains.annotations.NotNull;

final class DeleteLineKeyHandler extends TextEditAction {

    public static void install(@NotNull QStyledText text) {
        text.bindAction(0x79 | SWT.MOD1, new DeleteLineKeyHandler());
    }

    private DeleteLineKeyHandler() {
    }

    @Override
    protected boolean requiresEditable() {
        return true;
    }

    @Override
    protected void execute(StyledText text) {
        // When span.y is positive and nothing is selected, the caret line is selected and 127 runs
        // on it before the trailing call runs 127 again; otherwise only the trailing call runs.
        if (StyledTextLines.getCaretLineSpan(text).y > 0 && text.getSelectionCount() == 0) {
            StyledTextLines.selectCaretLine(text);
            text.invokeAction(127);
        }
        text.invokeAction(127);
    }
}
