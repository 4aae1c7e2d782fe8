package talvatra;

import org.eclipse.swt.widgets.Display;

/**
 * Supplies the command sink, contexts and settings to a diff view.
 */
public interface DiffViewHost extends ContextProvider, DiffContext {

    Callbacks getCommandSink();

    @Override
    ContextHandle createContext(Display display);

    HostSettings getHostSettings();

    Toolkit createToolkit(Display display);
}
