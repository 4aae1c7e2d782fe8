package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * A text pane whose display options (font, tabs, line numbers, whitespace) can be set from the
 * view settings.
 */
public interface AnnotationPaneApi {
    void applySettings(@NotNull FontSettings settings);

    void setTabSize(int size);

    void setShowLineNumbers(boolean show);

    void setWhitespaces(int mode);

    void close();
}
