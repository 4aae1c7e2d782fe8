/*
 * Adapts a CheckoutRunnableTask's Runnable to EdtRunnable, so it runs when the command's follow-up
 * is executed.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class EdtRunnableAdapter implements EdtRunnable {
    final CheckoutRunnableTask owner;

    EdtRunnableAdapter(CheckoutRunnableTask owner) {
        this.owner = owner;
    }

    @Override
    public void runInEdt(@NotNull DialogDisplayer displayer) {
        // Enforces the @NotNull contract at runtime before the task runs.
        if (displayer == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        this.owner.task.run();
    }
}
