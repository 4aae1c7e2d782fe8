/*
 * Undo and redo operations, with queries that tell whether each is available.
 */
package com.miratra.app.gui;

/**
 * The edits of a text that can be undone and redone.
 */
public interface UndoHistory {
    void undo();

    void redo();

    boolean canUndo();

    boolean canRedo();

    /**
     * Forgets all recorded edits.
     */
    void reset();
}
