/*
 * Progress listener that ignores every update and finish call.
 */
package talvatra;

public class NullProgress implements ProgressListener {
    @Override
    public void finish() {
        // ignore
    }

    @Override
    public void update(long revision, double percent, Activity action) {
        // ignore
    }
}
