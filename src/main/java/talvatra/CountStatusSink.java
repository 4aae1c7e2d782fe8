/*
 * Turns insertion, deletion and change counts into a compact status string and hands it to the
 * subclass through `setStatusText`.
 */
package talvatra;

public abstract class CountStatusSink implements DiffCountsListener {

    protected abstract void setStatusText(String text);

    @Override
    public final void countsChanged(int insertions, int deletions, int changes) {
        // Counts of zero or below are left out. For example, 3, 0, 2 gives `+3~2`, and all zeros
        // give an empty string.
        StringBuilder builder = new StringBuilder();
        if (insertions > 0) {
            builder.append('+').append(insertions);
        }

        if (deletions > 0) {
            builder.append('-').append(deletions);
        }

        if (changes > 0) {
            builder.append('~').append(changes);
        }

        this.setStatusText(builder.toString());
    }

    public void setUnknown() {
        // Reports 999 for all three counts, which shows as `+999-999~999`.
        this.countsChanged(999, 999, 999);
    }
}
