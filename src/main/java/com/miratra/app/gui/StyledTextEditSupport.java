/*
 * Keeps undo and redo stacks for a StyledText by listening to its extended modify events. Each
 * change is stored as the step that reverts it. replay pops a step and applies it through
 * replaceText, while replaying points at the opposite stack. The modify event raised by that
 * replacement then lands there, so an undo produces its own redo step and a redo produces its own
 * undo step.
 */
package com.miratra.app.gui;

import java.util.ArrayDeque;
import java.util.Deque;

import org.eclipse.swt.custom.ExtendedModifyEvent;
import org.eclipse.swt.custom.StyledText;
import org.jetbrains.annotations.NotNull;

/**
 * Records every change of a styled text so it can be undone and redone. A new edit clears the redo steps.
 */
public class StyledTextEditSupport implements UndoHistory {
    @NotNull
    private final StyledText text;
    /**
     * Both deques act as stacks: push and poll both work at the head, so the newest step is undone
     * first.
     */
    private final Deque<Edit> undoSteps = new ArrayDeque<>();
    private final Deque<Edit> redoSteps = new ArrayDeque<>();
    /**
     * Where the change being applied by undo or redo is recorded; null for edits of the user.
     */
    private Deque<Edit> replaying;

    public StyledTextEditSupport(@NotNull StyledText text) {
        this.text = text;
        // Every change of the widget is recorded, including ones made by code rather than typed.
        text.addExtendedModifyListener(this::textModified);
    }

    @NotNull
    public StyledText getText() {
        return text;
    }

    @Override
    public void undo() {
        replay(undoSteps, redoSteps);
    }

    @Override
    public void redo() {
        replay(redoSteps, undoSteps);
    }

    @Override
    public boolean canUndo() {
        return !undoSteps.isEmpty();
    }

    @Override
    public boolean canRedo() {
        return !redoSteps.isEmpty();
    }

    @Override
    public void reset() {
        // Only history is dropped; the text itself is unchanged.
        undoSteps.clear();
        redoSteps.clear();
    }

    /**
     * Replaces length characters at start with the given string; undo and redo apply their steps through here.
     */
    protected void replaceText(int start, int length, @NotNull String string) {
        text.replaceTextRange(start, length, string);
        // Puts the caret at the end of the inserted text.
        text.setSelection(start + string.length());
    }

    private void replay(@NotNull Deque<Edit> from, @NotNull Deque<Edit> to) {
        // poll yields null on an empty stack, so undo or redo with nothing to do has no effect.
        Edit edit = from.poll();
        if (edit == null) {
            return;
        }
        replaying = to;
        try {
            replaceText(edit.start, edit.length, edit.replacedText);
        } finally {
            // Cleared in finally so that, even if the replacement throws, later user edits go back
            // to the undo stack.
            replaying = null;
        }
    }

    private void textModified(@NotNull ExtendedModifyEvent event) {
        // The step that reverts this change: the new text at start is replaced by the text it replaced.
        Edit revert = new Edit(event.start, event.length, event.replacedText);
        if (replaying != null) {
            replaying.push(revert);
        } else {
            undoSteps.push(revert);
            redoSteps.clear();
        }
    }

    private static final class Edit {
        final int start;
        final int length;
        @NotNull
        final String replacedText;

        Edit(int start, int length, @NotNull String replacedText) {
            this.start = start;
            this.length = length;
            this.replacedText = replacedText;
        }
    }
}
