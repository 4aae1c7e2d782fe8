/*
 * Maps a child step's own progress range onto one slice of its parent's range, so that several
 * steps of one command share a single progress display.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Splits the progress of a command into parts.
 */
public final class ProgressSupport {
    private ProgressSupport() {
    }

    /**
     * A request whose progress fills the part from..to of the parent's range 0..total; its texts go
     * to the parent unchanged. For example (parent, 1, 10, 10) leaves the first tenth to the work
     * done before.
     */
    @NotNull
    public static CommandRequest createSubTask(@NotNull final CommandRequest parent, final long from, final long to, final long total) {
        return new CommandRequest() {
            @Override
            public void setText(String text) {
                // Texts pass through unchanged, without scaling or a prefix.
                parent.setText(text);
            }

            @Override
            public void setProgress(long done, long subTotal) {
                // Example with from 1, to 10 and total 10: setProgress(50, 100) gives part
                // 9*50/100 = 4, so the parent shows 5 of 10. A done above subTotal is capped, so
                // 150 of 100 gives 10 of 10. A subTotal of 0 or less reports just from.
                final long part = subTotal <= 0 ? 0 : (to - from) * Math.min(done, subTotal) / subTotal;
                parent.setProgress(from + part, total);
            }
        };
    }
}
