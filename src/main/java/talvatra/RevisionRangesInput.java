package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Editor for revision ranges raw input.
 */
final class RevisionRangesInput implements EditorHandler
{
    /**
     * Parses with the stored reversed flag, so HEAD ends are accepted or rejected here the same
     * way as in the merge itself.
     */
    private final LimitedTextField textField;
    private final boolean reversed;

    /**
     * Creates new revision ranges input.
     *
     * @param textField   a text field containing the ranges
     * @param reversed    whether the merge operation has been performed in reversed mode
     */
    public RevisionRangesInput(LimitedTextField textField, boolean reversed)
    {
        this.textField = textField;
        this.reversed = reversed;
    }

    /**
     * Validates the entered revision ranges.
     *
     * @throws AppException if no or invalid ranges are entered
     */
    public void edit(@NotNull Editor editor) throws AppException
    {
        // Errors from parsing are shown to the user as messages, and an empty result after the "!"
        // exclusions is also rejected.
        Log2.assertTrue(editor == this.textField);
        String rangesText = this.textField.getValue();
        if (rangesText == null) {
            throw new AppException("Please enter revisions or revision ranges to merge. Alternatively you can also click the button at the right side to choose them.");
        } else {
            try {
                List<RevisionSpan> ranges = RevisionSpan.parse(rangesText, this.reversed);
                if (ranges.isEmpty()) {
                    throw new AppException("The entered ranges do not specify any revision.");
                }
            } catch (NumberFormatException e) {
                throw new AppException(e.getMessage());
            }
        }
    }

    /**
     * Sets the input text.
     *
     * @param ranges the revision ranges as text
     */
    public void setRanges(String ranges)
    {
        this.textField.setValue(ranges);
    }

    /**
     * Parses the entered text into a list of {@link RevisionSpan}.
     *
     * @return a list of revision ranges
     */
    @NotNull
    public List<RevisionSpan> getRanges()
    {
        String rangesText = this.textField.getValue();
        if (rangesText == null) {
            // Expects edit() to have validated the text already, so a missing value or a parse
            // failure here is a programming error.
            throw new BugException();
        } else {
            List ranges;
            try {
                ranges = RevisionSpan.parse(rangesText, this.reversed);
            } catch (NumberFormatException e) {
                throw new BugException(e);
            }

            return ranges;
        }
    }

    /**
     * Clears all collected ranges.
     */
    public void clearRanges()
    {
        this.textField.setValue((String) null);
    }

    public void acceptVisitor(EditorRunner editorRunner)
    {
        editorRunner.submit(this.textField, this);
    }
}
