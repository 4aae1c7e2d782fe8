/*
 * Fetches the svn:ignore property of one item and turns it into an editable pattern list.
 * buildResult wraps the list in an EditIgnoreTask that calls editIgnores on the event thread.
 * editIgnores then shows the patterns dialog, and SetIgnorePropertyTask writes the result back
 * through the shared callback.
 */
package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;

final class IgnoreEditOperation extends PropertyFetcher {
    private final CheckableProvider repository;
    final ActionContext callback;

    public IgnoreEditOperation(@NotNull LocalRoot item, CheckableProvider repository, ActionContext callback) {
        super(item, "svn:ignore");
        this.repository = repository;
        this.callback = callback;
    }

    @Override
    protected EdtRunnable buildResult(@NotNull LocalRoot forItem, @NotNull List properties, @NotNull Context context) {
        // The text is used only when exactly one property came back and it is svn:ignore;
        // otherwise it is null, and IgnorePatternList turns null into an empty list.
        String text = properties.size() == 1 && ((PropertyEntry2) properties.get(0)).getName().equals("svn:ignore") ? ((PropertyEntry2) properties.get(0)).getText() : null;
        IgnorePatternList patternList = new IgnorePatternList(text);

        return new EditIgnoreTask(this, patternList, forItem);
    }

    void editIgnores(IgnorePatternList patternList, LocalRoot item, DialogDisplayer context) {
        IgnorePatternsDialog patternsDialog = new IgnorePatternsDialog(patternList, this.repository, context);

        // The OK handler gets this operation so it can reach the callback, plus the dialog to read
        // the edited values from.
        patternsDialog.show(new SetIgnorePropertyTask(this, patternsDialog, item));
    }
}
