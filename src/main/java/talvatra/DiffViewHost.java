/*
 * Supplies a diff view with what it needs: a command sink, display-bound contexts, toolkits and
 * resource caches, host settings, color and edit options, and a highlight provider. It also tracks
 * views as change listeners.
 */
package talvatra;

import org.eclipse.swt.widgets.Display;

public interface DiffViewHost extends DisplayContextProvider, DiffContext, EditorStyleFactory {

    Callbacks getCommandSink();

    @Override
    ContextHandle createContext(Display display);

    HostSettings getHostSettings();

    Toolkit createToolkit(Display display);

    /**
     * The palette is the toolkit itself, so one `Toolkit` serves both roles unless this is
     * overridden.
     */
    @Override
    default Palette createPalette(Display display) { return createToolkit(display); }

    /**
     * By default `createOptions` resolves through `getEditOptions` to `getColorSettings`.
     */
    @Override
    default TextEditOptions createOptions() { return getEditOptions(); }

    default TextEditOptions getEditOptions() { return getColorSettings(); }

    TextEditOptions getColorSettings();

    ResourceCache createResourceCache(Display display);

    HighlightProvider getHighlightProvider();

    void addChangeListener(AnnotationPaneApi listener);

    void removeChangeListener(AnnotationPaneApi listener);

    /**
     * Called by a view once it is built; release is called when it is disposed.
     */
    default void register(ViewControl view) { addChangeListener(view); }

    default void release(ViewControl view) { removeChangeListener(view); }
}
