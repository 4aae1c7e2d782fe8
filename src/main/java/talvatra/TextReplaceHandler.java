/*
 * StyledText edit support that, after each replacement done by the superclass, asks the editor to
 * reveal offsets from the first argument to the first plus the second.
 */
package talvatra;

import org.eclipse.swt.custom.StyledText;

import com.miratra.app.gui.StyledTextEditSupport;

class TextReplaceHandler extends StyledTextEditSupport {
    final SyntaxTextEditor editor;

    TextReplaceHandler(SyntaxTextEditor editor, StyledText styledText) {
        super(styledText);
        this.editor = editor;
    }

    @Override
    protected void replaceText(int i0, int i1, String string) {
        if (string == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }
        super.replaceText(i0, i1, string);
        this.editor.revealRange(i0, i0 + i1);
    }
}
