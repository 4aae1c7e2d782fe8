/*
 * Renders and sorts the comparator column of the file-compare table, whose rows are
 * FileCompareSettings entries. The table calls the Object-typed fillValue and compare, which
 * null-check and cast before delegating to the typed renderCell and compare. A cell shows a prefix
 * plus the command for external diff tools and file-pattern viewers, or a fixed built-in label for
 * anything else. Sorting groups entries by kind and then by command.
 */
package talvatra;

import com.miratra.app.gui.ActionBuilder;
import com.miratra.app.gui.ColorSpec;

class ComparatorColumn extends AbstractLabelProvider {
    final FileComparePanel owner;

    ComparatorColumn(FileComparePanel owner, String title) {
        super(title);
        this.owner = owner;
    }

    public void renderCell(FileCompareSettings settings, ActionBuilder sb) {
        if (settings == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (sb == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        // The external check comes before the file-pattern check, so an entry reporting both is
        // labelled as a diff tool.
        if (settings.isExternalCompare()) {
            sb.append("Diff tool: ");
            renderFileName(settings, sb);
        } else if (settings.isFilePatternCompare()) {
            sb.append("Viewer: ");
            renderFileName(settings, sb);
        } else {
            sb.append(FileCompareTexts.getBuiltInCompareLabel());
        }
    }

    public int compare(FileCompareSettings settings, FileCompareSettings settings2, boolean ascending) {
        if (settings == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (settings2 == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        return Comparators.applyDirection(compareComparators(settings, settings2), ascending);
    }

    private int compareComparators(FileCompareSettings settings, FileCompareSettings settings2) {
        // Kind ranks put external tools (0) before pattern viewers (1) and the rest (2). Equal
        // ranks fall back to comparing command strings, except when the first entry is the default
        // compare.
        int n = Comparators.compare(getKindRank(settings), getKindRank(settings2));
        if (n == 0 && !settings.isDefaultCompare()) {
            return Comparators.compare((Comparable) settings.getExternalCompare().getCommand(), (Comparable) settings2.getExternalCompare().getCommand());
        }
        return n;
    }

    private int getKindRank(FileCompareSettings settings) {
        if (settings.isExternalCompare()) {
            return 0;
        }
        return settings.isFilePatternCompare() ? 1 : 2;
    }

    // Shows the executable name followed by its directory in a secondary style
    private void renderFileName(FileCompareSettings settings, ActionBuilder sb) {
        String command = settings.getExternalCompare().getCommand();
        // A missing command adds nothing after the prefix.
        if (command == null) {
            return;
        }
        // Takes the last separator of either style, so mixed paths work. For example,
        // "/usr/bin/open" gives i = 8, showing "open" and then "(/usr/bin)" in the secondary
        // style. A separator at index 0, as in "/open", leaves i = 0, so the whole command is
        // shown.
        int i = Math.max(command.lastIndexOf('/'), command.lastIndexOf('\\'));
        if (i > 0) {
            sb.append(command.substring(i + 1));
            sb.append(" ");
            sb.append("(" + command.substring(0, i) + ")", new ColorSpec(16));
        } else {
            sb.append(command);
        }
    }

    @Override
    public void fillValue(Object item, ActionBuilder sb) {
        if (item == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (sb == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        renderCell((FileCompareSettings) item, sb);
    }

    @Override
    public int compare(Object item, Object item2, boolean ascending) {
        if (item == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (item2 == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        return compare((FileCompareSettings) item, (FileCompareSettings) item2, ascending);
    }
}
