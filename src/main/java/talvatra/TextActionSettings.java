/*
 * Holds the editor action options, hands them out through the interfaces it implements, and stores
 * them in a config node through the two accept methods. The writer side puts each field under a
 * fixed key and then lets SearchSettings add its own keys to the same node; the reader side reads
 * the same keys in the same order. Any key falls back to the current value when it is absent. The
 * key names in the two methods must stay identical, or saved values are not restored.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * The "actions" part of the text editor settings: how the editing keys behave, what a merge action
 * does with the focus afterwards, and the search options with their histories.
 */
public final class TextActionSettings implements Visitable, ColorProvider, TextEditOptions, DiffContext {
    private static final int DEFAULT_HISTORY_SIZE = 10;
    private static final int DEFAULT_TAB_WIDTH = 4;

    /**
     * This is one instance for the object's lifetime: reading updates it in place, and getModel
     * and getSearchSettings both return it.
     */
    private final SearchSettings searchSettings = new SearchSettings();
    private ActionKind actionKind = ActionKind.FOCUS_NEXT_CHANGE;
    /**
     * How many previous search and replace texts are kept.
     */
    private int historySize = DEFAULT_HISTORY_SIZE;
    private int tabWidth = DEFAULT_TAB_WIDTH;
    private boolean selectionAware = true;
    private boolean caseAware = true;
    private boolean indentAware = true;
    private boolean lineAware = true;
    private boolean copyAware = true;
    private boolean undoAware = true;

    @Override
    public ActionKind getActionKind() {
        return actionKind;
    }

    @Override
    public boolean isSelectionAware() {
        return selectionAware;
    }

    @Override
    public boolean isCaseAware() {
        return caseAware;
    }

    @Override
    public boolean isIndentAware() {
        return indentAware;
    }

    @Override
    public boolean isLineAware() {
        return lineAware;
    }

    @Override
    public boolean isCopyAware() {
        return copyAware;
    }

    @Override
    public boolean isUndoAware() {
        return undoAware;
    }

    @Override
    public SearchSettings getModel() {
        return searchSettings;
    }

    public SearchSettings getSearchSettings() {
        return searchSettings;
    }

    public int getTabWidth() {
        return tabWidth;
    }

    @Override
    public int getLineCount() {
        return historySize;
    }

    @Override
    public void accept(@NotNull ConfigWriter writer) throws ConfigException {
        writer.setString("actionKind", actionKind.name());
        writer.setInteger("historySize", historySize);
        writer.setInteger("tabWidth", tabWidth);
        writer.setBoolean("selectionAware", selectionAware);
        writer.setBoolean("caseAware", caseAware);
        writer.setBoolean("indentAware", indentAware);
        writer.setBoolean("lineAware", lineAware);
        writer.setBoolean("copyAware", copyAware);
        writer.setBoolean("undoAware", undoAware);
        // The search options are kept in this node, so they need no type of their own.
        searchSettings.accept(writer);
    }

    @Override
    public void accept(@NotNull ConfigReader reader) throws ConfigException {
        // The current kind's name is the default, so a missing key leaves the kind unchanged.
        final String kind = reader.getString("actionKind", actionKind.name());
        // Matching names in a loop instead of calling ActionKind.valueOf means a stored name that
        // no constant has leaves the kind as it was instead of throwing IllegalArgumentException.
        for (ActionKind candidate : ActionKind.values()) {
            if (candidate.name().equals(kind)) {
                actionKind = candidate;
            }
        }
        // Each value defaults to the field itself, so a node without the key keeps that setting;
        // for example, tabWidth stays 4 on a fresh object.
        historySize = reader.getInteger("historySize", historySize);
        tabWidth = reader.getInteger("tabWidth", tabWidth);
        selectionAware = reader.getBoolean("selectionAware", selectionAware);
        caseAware = reader.getBoolean("caseAware", caseAware);
        indentAware = reader.getBoolean("indentAware", indentAware);
        lineAware = reader.getBoolean("lineAware", lineAware);
        copyAware = reader.getBoolean("copyAware", copyAware);
        undoAware = reader.getBoolean("undoAware", undoAware);
        // The search options are read last, matching the writer, from the same node.
        searchSettings.accept(reader);
    }
}
