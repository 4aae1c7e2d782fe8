/*
 * An action that inserts its full text into the editor when run, while its label shows a shortened
 * form.
 */
package talvatra;

final class ShortTextAction extends Action2 {

    private final String text;
    private final StyledTextEditor action;

    ShortTextAction(String text, StyledTextEditor action) {
        this.text = text;
        this.action = action;

        // Newlines become slashes and labels longer than 40 characters are cut, so a 45-character
        // text shows its first 40 characters followed by "...".
        String s = text.replace('\n', '/');
        setText(s.length() > 40 ? s.substring(0, 40) + "..." : s);

        setDescription("");
    }

    @Override
    protected void run() {
        MessageHistoryPanel.insertText(text, action);
    }
}
