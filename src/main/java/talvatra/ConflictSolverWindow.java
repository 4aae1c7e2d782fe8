/*
 * Conflict solver page that follows settings changes. It registers itself with the given
 * CacheHolder once its shell opens and unregisters before disposing. While registered, it
 * refreshes its content whenever settingsChanged is called.
 */
package talvatra;

import com.miratra.app.gui.WindowBounds;
import com.miratra.common.gui.SettingsListener;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

public final class ConflictSolverWindow extends ConflictSolverPage implements SettingsListener {
    private final CacheHolder listener;

    public ConflictSolverWindow(String title, boolean selectFirstChange, AbstractAction closeAction, ConflictSolverContext context, CacheHolder listener, @NotNull LocatorConfig settings, WindowBounds window) {
        super(title, selectFirstChange, closeAction, context, settings, window);
        this.listener = listener;
        
        initialize();
    }

    @Override
    public void settingsChanged() {
        refresh();
    }

    @Override
    protected void onOpen(@NotNull Shell shell) {
        super.onOpen(shell);
        listener.register(this);
    }

    @Override
    protected void onDispose() {
        // The listener is removed before super.onDispose, so registration lasts from open until
        // dispose begins.
        listener.unregister(this);
        super.onDispose();
    }
}
