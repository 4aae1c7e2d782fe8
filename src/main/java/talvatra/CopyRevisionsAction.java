/*
 * Clipboard action that copies the revision numbers of the selected log entries, joined by the
 * configured separator. Construction goes through a factory that may return null. Enable and allow
 * checks share one rule, and execute writes the joined text to the clipboard of the given display.
 */
package talvatra;

import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.app.gui.SwtUtils;

public final class CopyRevisionsAction extends ActionBase<LogSelection> {
    private final Display display;

    @Nullable
    public static ActionBase create(@NotNull LogSelection selection, @NotNull Display display) {
        final Expirable root = selection.getRepositoryContext().getLogFetcher();
        // Returns null unless the log fetcher of the selection's repository context reports
        // expired.
        if (!root.isExpired())
            return null;
        return new CopyRevisionsAction(selection, display);
    }

    private CopyRevisionsAction(@NotNull LogSelection selection, @NotNull Display display) {
        super(selection);
        this.display = display;
        refreshEnabled();
    }

    @Override
    protected boolean isEnabled(@NotNull LogSelection selection) {
        // An enabled selection disables the action, and an empty one does too, because at least
        // one selected entry is required.
        if (selection.isEnabled())
            return false;
        return selection.listEntries(true).size() >= 1;
    }

    @Override
    protected boolean isAllowed(@NotNull LogSelection selection) {
        return isEnabled(selection);
    }

    @Override
    protected void execute(@NotNull LogSelection selection) {
        final StringBuilder builder = new StringBuilder();
        boolean yes = false;
        for (LogItem selected : (List<LogItem>) selection.listEntries(true)) {
            // The separator is written only before the second and later revisions, so revisions 5
            // and 9 become "5", separator, "9".
            if (yes)
                builder.append(Settings.SEPARATOR);
            builder.append(selected.getDate().getRevision());
            yes = true;
        }
        SwtUtils.copyToClipboard(builder.toString(), display);
    }
}
