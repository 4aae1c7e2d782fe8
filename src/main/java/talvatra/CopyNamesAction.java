/*
 * Clipboard action that copies the authors of the selected log entries, joined by the configured
 * separator. A factory decides whether the action exists at all, then the ActionBase enable checks
 * run against the LogSelection. Finally execute builds the text and puts it on the clipboard of
 * the given display.
 */
package talvatra;

import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.app.gui.SwtUtils;

public final class CopyNamesAction extends ActionBase<LogSelection> {
    private final Display display;

    @Nullable
    public static ActionBase create(@NotNull LogSelection selection, @NotNull Display display) {
        final Expirable root = selection.getRepositoryContext().getLogFetcher();
        // No action is built unless the repository context's log fetcher reports itself expired,
        // so callers must handle a null result.
        if (!root.isExpired())
            return null;
        return new CopyNamesAction(selection, display);
    }

    private CopyNamesAction(@NotNull LogSelection selection, @NotNull Display display) {
        super(selection);
        this.display = display;
        // The enabled state is refreshed only after the display field is set, so the first check
        // sees a fully built action.
        refreshEnabled();
    }

    @Override
    protected boolean isEnabled(@NotNull LogSelection selection) {
        // A selection that reports itself enabled switches the action off; otherwise at least one
        // selected entry is needed.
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
            // The flag puts the separator only between names. Three entries by A, B and C give
            // "A", separator, "B", separator, "C", with nothing before the first or after the
            // last.
            if (yes)
                builder.append(Settings.SEPARATOR);
            builder.append(selected.getDate().getAuthor());
            yes = true;
        }
        SwtUtils.copyToClipboard(builder.toString(), display);
    }
}
