/*
 * Action that, when performed, passes quitting to the frame manager's onQuit. It keeps no state
 * besides that manager and the static default shortcut.
 */
package talvatra;

import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.KeyStroke;

/**
 * Quits the application from a window's File menu.
 */
public final class ExitAction extends Action2 {
    /**
     * The default shortcut, Ctrl+Q (Command+Q on macOS).
     */
    public static final KeyStroke KEY_STROKE = KeyStroke.of(SWT.MOD1, 'q');

    /**
     * The frame manager of the application's windows.
     */
    private final LocatorConfig frames;

    public ExitAction(@NotNull LocatorConfig frames) {
        this.frames = frames;
    }

    @Override
    protected void perform() {
        frames.onQuit();
    }
}
