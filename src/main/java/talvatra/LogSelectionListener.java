package talvatra;

import org.eclipse.swt.widgets.Shell;

import com.miratra.app.gui.SwtThreads;

/**
 * Forwards log viewer item changes to LogWindow.selectItem on the SWT thread through
 * SwtThreads.runSyncUnlessDisposed, which is given the window's shell. Refresh notifications are
 * ignored.
 */
class LogSelectionListener implements LogViewerListener {
    final Shell shell;
    final LogWindow owner;

    LogSelectionListener(LogWindow owner, Shell shell) {
        this.owner = owner;
        this.shell = shell;
    }

    @Override
    public void onItemChanged(final LogItem item) {
        SwtThreads.runSyncUnlessDisposed(new Runnable() {
            @Override
            public void run() {
                LogSelectionListener.this.owner.selectItem(item);
            }
        }, this.shell);
    }

    @Override
    public void onRefresh() {
    }
}
