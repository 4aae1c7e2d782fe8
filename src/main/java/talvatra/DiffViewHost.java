package talvatra;

import org.eclipse.swt.widgets.Display;

/**
 * Supplies the command sink, contexts and settings to a diff view.
 */
public interface DiffViewHost extends DisplayContextProvider, DiffContext, EditorStyleFactory {

    Callbacks getCommandSink();

    @Override
    ContextHandle createContext(Display display);

    HostSettings getHostSettings();

    Toolkit createToolkit(Display display);

    TextEditOptions getEditOptions();

    /**
     * Called by a view once it is built; release is called when it is disposed.
     */
    void register(ViewControl view);

    void release(ViewControl view);
}
