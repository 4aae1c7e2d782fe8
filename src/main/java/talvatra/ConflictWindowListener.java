/*
 * Listener on the main merge window whose only effect is to close its companion base-changes
 * window when the main window hides; the other callbacks do nothing.
 */
package talvatra;

import com.miratra.app.gui.ViewActions;

class ConflictWindowListener implements ViewActions {
    final BaseChangesWindow window;
    final ConflictSolveTask owner;

    ConflictWindowListener(ConflictSolveTask owner, BaseChangesWindow window) {
        this.owner = owner;
        this.window = window;
    }

    @Override
    public void show() {
    }

    @Override
    public void hide() {
        window.dismissWindow();
    }

    @Override
    public void refresh() {
    }

    @Override
    public void clear() {
    }
}
