/*
 * Maps a sub-task's progress onto a slice of the parent listener's range and forwards finish
 * unchanged. Example: with start 0.8 and end 1.0, a sub-task that reports 0.5 reaches the parent
 * as 0.9.
 */
package talvatra;

import lombok.SneakyThrows;

public class SubProgress implements ProgressListener {
    private final ProgressListener delegate;
    private final double startPercent;
    private final double endPercent;

    public SubProgress(ProgressListener delegate, double startPercent, double endPercent) {
        this.delegate = delegate;
        this.startPercent = startPercent;
        this.endPercent = endPercent;
    }

    @Override
    public void update(long revision, double percent, Activity action) {
        delegate.update(
            revision,
            startPercent + (endPercent - startPercent) * percent,
            action);
    }

    @SneakyThrows
    @Override
    public void finish() {
        delegate.finish();
    }
}
