/*
 * Builds a context-menu item that copies the text selected in leftSide over the matching text in
 * rightSide. contribute shows the item only for an active, initialized, editable right side with a
 * block kind other than NONE. It then calls createApplyRunnable, which maps the selection to whole
 * diff lines through the line models and getRightLine. Where the selection starts or ends inside a
 * line, it narrows both ends to column partners. The result is a LineApplier holding character
 * offsets and both sides' modification stamps. ApplyMenuCommand later enqueues that runnable on
 * the ChangeQueue from getSide, passing allowEdit.
 */
package talvatra;

import java.util.List;

import com.miratra.app.gui.MenuBuilder;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;

/**
 * Menu action for left or right side while diffing for adding the current selection to the opposite side.
 */
public abstract class ApplyChangeAction implements MenuContributor
{
    /**
     * Passed unchanged to ChangeQueue.enqueue by ApplyMenuCommand when the item runs.
     */
    final boolean allowEdit;
    final BasePane leftSide;
    final BasePane rightSide;
    private final String label;

    /**
     * Maps a source-side item to its counterpart on the target side; both the start and the end
     * item pass through it before targetModel computes the target line range.
     */
    protected abstract ContainedItem getRightLine(ContainedItem line);

    protected ApplyChangeAction(boolean allowEdit, @NotNull BasePane leftSide, @NotNull BasePane rightSide, @NotNull String label)
    {
        this.allowEdit = allowEdit;
        this.leftSide = leftSide;
        this.rightSide = rightSide;
        this.label = label;
    }

    @Override
    public void contribute(int index, Integer id, @NotNull Menu menu, @NotNull MenuBuilder builder)
    {
        // The guard covers all four conditions; when any of them fails the method returns before
        // touching the menu.
        if (rightSide.isActive() && rightSide.getBlockKind() != BlockKind.NONE)
        {
            if(!rightSide.isInitialized()) return;
            if(!rightSide.isEditable()) return;
        }
        else
        {
            return;
        }

        // An override returning null suppresses the item entirely, rather than adding one with no
        // title.
        final String title = getMenuLabel();
        if (title == null)
        {
            return;
        }

        // A null runnable still adds the item, but disabled, so the entry stays visible when the
        // selection cannot be mapped.
        final Runnable runnable = createApplyRunnable();
        final Action2 action = new ApplyMenuCommand(this, title, runnable);
        action.setEnabled(runnable != null);
        builder.addItem(action);
    }

    /**
     * Defaults to getQueue, so a subclass can redirect the queue by overriding either method.
     */
    protected ChangeQueue getSide()
    {
        return getQueue();
    }

    /**
     * The queue the change is applied through, under the name some actions override.
     */
    protected ChangeQueue getQueue()
    {
        return ChangeQueue.DEFAULT;
    }

    protected String getMenuLabel()
    {
        return label;
    }

    /**
     * Returns null, which disables the menu item, whenever the selection is empty or any line,
     * column or partner lookup fails; otherwise it returns a runnable that replaces replaceLength
     * characters at replaceStart with selectionLength characters from selectionStart.
     */
    private Runnable createApplyRunnable()
    {
        final LineModel sourceModel = this.leftSide.getLineModel();
        final LineModel targetModel = this.rightSide.getLineModel();

        final Point selectionRange = this.leftSide.getSelectionRange();

        final int absSelectionStart = selectionRange.x;
        final int absSelectionEnd = selectionRange.y;
        // An empty selection (x equal to y) has nothing to copy.
        if(absSelectionStart == absSelectionEnd) return null;

        final int startSourceLine = this.leftSide.getLineAtOffset(absSelectionStart);
        final int endSourceLine = this.leftSide.getLineAtOffset(absSelectionEnd);

        final AuthnResult startAndEndPositions = this.leftSide.getLinePositions(startSourceLine, endSourceLine);
        if(startAndEndPositions == null) return null;

        final ContainedItem sourceStartPosition = (ContainedItem) startAndEndPositions.getFirst();
        final ContainedItem sourceEndPosition = (ContainedItem) startAndEndPositions.getSecond();

        // Widens the selection to the full line range of the diff items under its first and last
        // line.
        final int startSourceRange = sourceModel.getStartLine(sourceStartPosition);
        final int endSourceRange = sourceModel.getEndLine(sourceEndPosition);
        if(!LineModel.isValid(startSourceRange) || !LineModel.isValid(endSourceRange)) return null;

        // The target range is taken from the partner items, so the copy replaces the counterpart
        // block and not the same line numbers.
        final int startTargetRange = targetModel.getStartLine(getRightLine(sourceStartPosition));
        final int endTargetRange = targetModel.getEndLine(getRightLine(sourceEndPosition));
        if(!LineModel.isValid(startTargetRange) || !LineModel.isValid(endTargetRange)) return null;

        // Without the narrowing below, the whole source line range replaces the whole target
        // range.
        final int startSourcePos = this.leftSide.getOffsetOfLine(startSourceRange);
        final int endSourcePos = this.leftSide.getOffsetOfLine(endSourceRange);
        final int startTargetPos = this.rightSide.getLineOffset(startTargetRange);
        final int endTargetPos = this.rightSide.getLineOffset(endTargetRange);

        int newSourceStartPos = startSourcePos;
        int newSourceEndPos = endSourcePos;
        int newTargetStartPos = startTargetPos;
        int newTargetEndPos = endTargetPos;

        // The selection starts after the range start, so the start moves to the first column
        // starting at or after the selection start, and the target start moves to that column's
        // partner. Example: range at 100, selection at 105, columns at 100, 104 and 110 give a
        // source start of 110.
        if(absSelectionStart > startSourcePos)
        {
            final List<LineRange> startColumns = sourceModel.getColumns(startSourceLine);
            if(startColumns == null) return null;
            for(final LineRange sourceLineColumn : startColumns)
            {
                final Integer startAbs = sourceModel.getStartOffset(sourceLineColumn);
                if(startAbs == null) return null;
                final int start = startAbs;
                if(start < absSelectionStart) continue;
                final LineRange targetLineColumn = sourceLineColumn.getPartner();
                if(targetLineColumn == null) return null;
                final Integer startTargetAbs = targetModel.getStartOffset(targetLineColumn);
                if(startTargetAbs == null) return null;
                newSourceStartPos = start;
                newTargetStartPos = startTargetAbs;
                break;
            }
        }

        // The selection ends before the range end, so columns are visited in order until one
        // starts after the selection end. Each visited column sets the source end to min(column
        // end, selection end) and the target end from its partner, so the last such column
        // decides.
        if(absSelectionEnd < endSourcePos)
        {
            final List<LineRange> endColumns = sourceModel.getColumns(endSourceLine);
            if(endColumns == null) return null;
            for(final LineRange sourceLineColumn : endColumns)
            {
                final Integer startAbs = sourceModel.getStartOffset(sourceLineColumn);
                final Integer endAbs = sourceModel.getEndOffset(sourceLineColumn);
                if(startAbs == null || endAbs == null) return null;

                if(startAbs > absSelectionEnd) break;
                final LineRange targetLineColumn = sourceLineColumn.getPartner();
                if(targetLineColumn == null) return null;
                final Integer startTargetAbs = targetModel.getStartOffset(targetLineColumn);
                final Integer endTargetAbs = targetModel.getEndOffset(targetLineColumn);
                if(startTargetAbs == null || endTargetAbs == null) return null;

                newSourceEndPos = Math.min(endAbs, absSelectionEnd);
                // A column with text that starts at the selection end has none of it selected: its
                // counterpart stays.
                newTargetEndPos = startAbs == absSelectionEnd && endAbs > startAbs ? startTargetAbs : endTargetAbs;

                // A selection that both starts and ends strictly inside one column, whose computed
                // target span is non-empty, cannot be mapped to part of the partner, so no action
                // is offered.
                if(absSelectionStart > startAbs && absSelectionEnd < endAbs && newTargetEndPos - startTargetAbs > 0)
                {
                    return null;
                }
            }
        }

        final int selectionStart = newSourceStartPos;
        final int selectionLength = newSourceEndPos - newSourceStartPos;
        // Narrowing can leave the end before the start; that yields no action.
        if(selectionLength < 0) return null;
        final int replaceStart = newTargetStartPos;
        // A reversed target span is clamped to length 0, which makes the copy a pure insertion at
        // replaceStart.
        final int replaceLength = Math.max(0, newTargetEndPos - newTargetStartPos);

        // The stamps let LineApplier skip the copy if either side was edited between building the
        // menu and running the action.
        final long sourceCommandId = this.leftSide.getModificationStamp();
        final long targetCommandId = this.rightSide.getModificationStamp();
        return new LineApplier(this, sourceCommandId, targetCommandId, selectionStart, selectionLength, replaceStart, replaceLength);
    }
}
