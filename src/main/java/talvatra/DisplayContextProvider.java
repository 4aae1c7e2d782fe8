/*
 * Its one method builds a ContextHandle for a given SWT Display.
 */
package talvatra;

import org.eclipse.swt.widgets.Display;

/**
 * Creates the context a diff view's host hands out for the display the view runs on.
 */
public interface DisplayContextProvider {
    ContextHandle createContext(Display display);
}
