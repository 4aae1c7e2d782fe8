/*
 * Declares every name its implementers use for the same view operation and links the names of each
 * operation through default methods that forward to one another, so a call under any name reaches
 * the one the implementer overrides. The settings calls (font, tabs, whitespace, line numbers)
 * come from the view settings, while cancel, addListener and the syntax name come from the
 * inherited interfaces and are mapped onto close, addGroupListener and the title. Only isDisposed
 * has no default.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * A text view whose display options (font, tabs, line numbers, whitespace) can be set from the
 * view settings, and whose current view, title and group listeners its actions use.
 * <p>
 * Its implementers name these operations differently (AnnotationPane, AreaPanel and
 * TextCompareView each use their own names); every name is declared here and each group of
 * names for one operation calls round to the name the implementer overrides. Every implementer
 * overrides one name of each group.
 */
public interface AnnotationPaneApi extends DiffPane, SettingsContext {
    /**
     * The options dialog that edits its settings was cancelled.
     */
    @Override
    default void cancel() {
        // close passes through refresh, refreshAll and applyTheme, which forward in a circle, so a
        // cancel is handled by whichever of these the implementer overrides.
        close();
    }

    /**
     * Its group listeners are told when its current view changes.
     */
    @Override
    default void addListener(@NotNull GroupListener listener) {
        addGroupListener(listener);
    }

    /**
     * The syntax of its views is named by their title (the file name they show).
     */
    @Override
    default String getSyntaxName() {
        // getTitle, getText and getTitleText forward to one another, so the syntax name is
        // whatever the implementer's override of that group returns; setSyntaxName writes back
        // through the setTitle group.
        return getTitle();
    }

    @Override
    default void setSyntaxName(String syntaxName) {
        setTitle(syntaxName);
    }

    /**
     * The FontSettings are passed on as a FontFactory, so applying them ends in the implementer's
     * setFont or setFontFactory.
     */
    default void applySettings(@NotNull FontSettings settings) {
        setFont(settings);
    }

    default void setFont(@NotNull FontFactory fontFactory) {
        setFontFactory(fontFactory);
    }

    default void setFontFactory(@NotNull FontFactory fontFactory) {
        setFont(fontFactory);
    }

    default void setTabSize(int size) {
        setTabs(size);
    }

    default void setTabs(int size) {
        setTabSize(size);
    }

    /**
     * Sets the whitespace display mode (0, 1 or 2).
     */
    default void setWhitespaces(int mode) {
        setColumnWidth(mode);
    }

    default void setColumnWidth(int width) {
        setMarginWidth(width);
    }

    default void setMarginWidth(int width) {
        setContextLines(width);
    }

    default void setContextLines(int count) {
        setColumnWidth(count);
    }

    default void setShowLineNumbers(boolean show) {
        setReadOnly(show);
    }

    default void setReadOnly(boolean flag) {
        setEditable(flag);
    }

    default void setEditable(boolean flag) {
        setHighlightEnabled(flag);
    }

    default void setHighlightEnabled(boolean flag) {
        setReadOnly(flag);
    }

    /**
     * Called when the options dialog is cancelled: shows the view again as its settings stand.
     */
    default void close() {
        refresh();
    }

    default void refresh() {
        refreshAll();
    }

    default void refreshAll() {
        applyTheme();
    }

    default void applyTheme() {
        refresh();
    }

    default void addGroupListener(@NotNull GroupListener listener) {
        addListener2(listener);
    }

    default void addListener2(@NotNull GroupListener listener) {
        addGroupListener(listener);
    }

    /**
     * The one group that returns a value: each name returns what the overriding name returns.
     */
    @Override
    @NotNull
    default TextView getView() {
        return getActiveView();
    }

    @NotNull
    default TextView getActiveView() {
        return getTable();
    }

    @NotNull
    default TextView getTable() {
        return getView();
    }

    default void reset() {
        reinitialize();
    }

    default void reinitialize() {
        reset();
    }

    default String getText() {
        return getTitleText();
    }

    default String getTitleText() {
        return getTitle();
    }

    default String getTitle() {
        return getText();
    }

    /**
     * setContent forwards into the title group, so setting the text and setting the title end in
     * the same override.
     */
    default void setText(String text) {
        setContent(text);
    }

    default void setContent(String text) {
        setTitle(text);
    }

    default void setTitle(String text) {
        setText(text);
    }

    boolean isDisposed();
}
