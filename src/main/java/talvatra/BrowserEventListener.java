/*
 * Routes browser events: actions go to the window's operations, and execute schedules a window
 * reload on the UI thread, skipped if the shell is disposed.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.SwtThreads;

class BrowserEventListener implements Executable {
    final RepositoryBrowserWindow browser;

    BrowserEventListener(RepositoryBrowserWindow browser) {
        this.browser = browser;
    }

    @Override
    public void accept(@NotNull ActionFactory action) {
        browser.operations.execute(action);
    }

    @Override
    public void execute() {
        // The local copy makes the lambda capture the window rather than this listener.
        RepositoryBrowserWindow browser = this.browser;
        SwtThreads.runAsyncUnlessDisposed(() -> browser.reload(), this.browser.getShell());
    }
}
