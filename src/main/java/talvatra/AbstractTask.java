/*
 * Keeps one int array for the whole life of the action and hands that same array to each run of
 * the dialog, so a tab the dialog writes into it is where the next run opens.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * An action that opens a dialog with tabs and remembers the tab last shown, so that the next run
 * opens the dialog on it again. The dialog reads and writes the remembered index through the
 * one-element array passed to {@link #execute(int[])}.
 */
public abstract class AbstractTask extends Action2 {

    /**
     * The remembered tab; reset to the initial tab once the dialog has been confirmed.
     */
    @NotNull
    final TabMemory controller;

    protected AbstractTask(int initialIndex) {
        this.controller = new TabMemory(initialIndex);
    }

    @Override
    protected void execute() {
        execute(controller.indices);
    }

    /**
     * Opens the dialog on the tab in indices[0]; the dialog stores the tab it closes on there.
     */
    protected abstract void execute(@NotNull int[] indices);

    /**
     * Holds the index of the tab to open the dialog on.
     */
    static final class TabMemory {
        private final int initialIndex;
        @NotNull
        final int[] indices;

        TabMemory(int initialIndex) {
            this.initialIndex = initialIndex;
            this.indices = new int[] {initialIndex};
        }

        /**
         * Goes back to the initial tab.
         */
        void reset() {
            // For example, with an initial index of 0, after the dialog has left 2 in the array,
            // reset puts 0 back.
            indices[0] = initialIndex;
        }
    }
}
