/*
 * Defines the sink that a running command reports its status text and progress amounts to. It also
 * provides three shared instances: one that drops every report, two names for that same object,
 * and one that logs the status text.
 */
package talvatra;

/**
 * Receives the status text and the amount of work done of a running command. Implementations
 * override {@link #setText(String)} and one of the progress methods, which are one report under
 * four names.
 */
public interface CommandRequest extends ProgressMonitor {
    /** Drops every report. */
    CommandRequest EMPTY = new CommandRequest() {
        @Override
        public void setText(String text) {
        }

        @Override
        public void setProgress(long done, long total) {
        }
    };

    /**
     * NONE and DEFAULT hold the very same object as EMPTY, so any of the three compares equal by
     * identity to the others.
     */
    CommandRequest NONE = EMPTY;

    CommandRequest DEFAULT = EMPTY;

    /** Writes the status texts to the application log; the amounts are not logged. */
    CommandRequest LOG = new CommandRequest() {
        @Override
        public void setText(String text) {
            // A null text is skipped, so the logger never receives a null message.
            if (text != null) {
                Loggers.getLogger("talvatra.command").info(text);
            }
        }

        @Override
        public void setProgress(long done, long total) {
        }
    };

    void setText(String text);

    /**
     * The four default progress methods call one another in a ring: setProgress, update, setRange,
     * updateProgress, then back to setProgress. An implementation must override at least one of
     * them, or a call recurses until the stack overflows.
     */
    default void setProgress(long done, long total) {
        update(done, total);
    }

    default void update(long done, long total) {
        setRange(done, total);
    }

    /** A range of 0..0 leaves the progress indeterminate. */
    default void setRange(long done, long total) {
        updateProgress(done, total);
    }

    default void updateProgress(long done, long total) {
        setProgress(done, total);
    }
}
