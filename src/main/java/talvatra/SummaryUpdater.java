/*
 * Keeps a label showing how many committable files and directories in a revision table are
 * selected. Table change events run the summary job at once and refresh events request it; the
 * job, throttled with interval 250, recounts the rows and rewrites the label.
 */
package talvatra;

import java.util.List;

import org.eclipse.swt.widgets.Label;

final class SummaryUpdater {
    final ThrottledTask refreshJob;
    private final Label summaryLabel;
    private final RevisionTable model;

    public SummaryUpdater(final RevisionTable model, final Label summaryLabel) {
        this.model = model;
        this.summaryLabel = summaryLabel;

        refreshJob = new SummaryRefreshJob(this, 250, true, summaryLabel);
        model.addChangeListener(new ItemChangeListener(this));
        model.addRefreshListener(new CommitListener(this));
    }

    /**
     * Only rows whose isCommittable() is true are counted. Targets that are neither files nor
     * directories are counted in neither group.
     */
    final void updateSummary() {
        // The c counters are for files and the d counters for directories; 1 counts selected rows
        // and 2 counts all rows.
        int c1 = 0;
        int c2 = 0;
        int d1 = 0;
        int d2 = 0;

        for (final Object o : model.getRows()) {
            final ChangeListItem item = (ChangeListItem) o;

            if (!item.isCommittable())
                continue;

            final ChangeTarget target = item.getRoot().getPath();

            if (target.isDirectory()) {
                ++d2;

                if (item.isSelected())
                    ++d1;
            } else if (target.isFile()) {
                ++c2;

                if (item.isSelected())
                    ++c1;
            }
        }

        final StringBuilder sb = new StringBuilder();

        appendCount(c1, c2, "file", "files", sb);
        appendCount(d1, d2, "directory", "directories", sb);

        summaryLabel.setText(sb.toString());
    }

    /**
     * Appends a part only when total is nonzero, with a comma before it if an earlier part exists;
     * the selected count and "from" appear only when not all are selected. Example: 3 of 5 files
     * and 1 of 1 directory give "3 from 5 files, 1 directory", and with no committable rows the
     * label becomes empty.
     */
    private void appendCount(final int selected, final int total, final String s, final String p, final StringBuilder sb) {
        Log2.assertTrue(selected <= total);

        if (total == 0)
            return; // no file or directory

        if (sb.length() > 0)
            sb.append(", ");

        if (selected < total) {
            // not everything selected
            sb.append(selected);
            sb.append(" from ");
        }

        sb.append(total);
        sb.append(" ");
        sb.append(total > 1 ? p : s);
    }

}
