package talvatra;

/**
 * Receives the progress of a running job: a status text and the amount of work done. Implementations
 * override either {@link #setProgress(long, long)} or {@link #updateProgress(long, long)}.
 */
public interface ExecutionState {
    /** Drops every report. */
    ExecutionState NONE = new ExecutionState() {
        @Override
        public void setText(String text) {
        }

        @Override
        public void setProgress(long done, long total) {
        }
    };

    ExecutionState DEFAULT = NONE;

    void setText(String text);

    default void setProgress(long done, long total) {
        updateProgress(done, total);
    }

    default void updateProgress(long done, long total) {
        setProgress(done, total);
    }

    /** A range of 0..0 leaves the progress indeterminate. */
    default void setRange(long done, long total) {
        setProgress(done, total);
    }
}
