/*
 * Main-window contract on top of Task: it exposes the SWT shell, sets the title and prepares the
 * window for exit.
 */
package talvatra;

import com.miratra.app.gui.Task;
import org.eclipse.swt.widgets.Shell;

/**
 * A main window as seen by the presenters and actions that work in it.
 */
public interface ViewFrame extends Task {
    Shell getShell();

    void setTitle(String title);

    /**
     * Brings the window into a state where the exit confirmation can be shown on it.
     */
    void prepareExit();
}
