/*
 * Browser window that, once shown, queues a first reload on the SWT event loop via ReloadRunnable;
 * its content is the parent class's panel.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

final class AsyncRepositoryBrowserDialog extends RepositoryBrowserWindow {
    AsyncRepositoryBrowserDialog(RepositoryBrowserContext browserContext) {
        super(browserContext, null);
    }

    @Override
    protected void onShown() {
        super.onShown();
        // asyncExec runs the reload after the current event finishes, so showing the window is not
        // held up by loading.
        Display.getCurrent().asyncExec(new ReloadRunnable(this));
    }

    @Override
    @NotNull
    protected Control createContent(@NotNull Composite parent) {
        Composite content = super.createPanel(parent);
        return content;
    }
}
