/*
 * What a diff view's trackers need from one editor: line and scroll events, its line model and its
 * edit version.
 */
package talvatra;

/**
 * The editor of one side of a diff view, as the view's trackers see it.
 */
public interface DiffEditor extends com.miratra.app.gui.DisposeCheck {
    void addLinesListener(LineListener listener);

    void addScrollListener(EditorListener listener);

    LineModel getLineModel();

    long getVersion();

    boolean isDisposed();
}
