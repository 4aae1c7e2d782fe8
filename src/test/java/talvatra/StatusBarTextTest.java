/*
 * Tests that the status bar's label shows an operation's progress text instead of the current
 * selection text. Each test gets its own SWT display and builds the status bar control inside a
 * shell. The test checks the refresh field's tooltip and the "Ready" text for an empty status. It
 * then sets a progress text followed by a selection text and pumps the event loop until the label
 * shows the progress text.
 */
package talvatra;

import static org.junit.Assert.assertEquals;

import com.miratra.app.gui.SwtThreads;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The main window's status bar.
 */
public class StatusBarTextTest {
    @Before
    public void createDisplay() {
        // A fresh display is created before every test and disposed after it, so widgets made in
        // one test never outlive it.
        SwtThreads.createDisplay("talvatra", null);
    }

    @After
    public void disposeDisplay() {
        SwtThreads.disposeDisplay();
    }

    @Test
    public void theStatusBarShowsAnOperationsProgressTextOverTheSelection() throws Exception {
        AppIcons.initialize();
        final Shell shell = new Shell(Display.getCurrent());
        final NotificationService notifications = DefaultNotificationService.create(NotificationFilter.DEFAULT);
        final StatusBar statusBar = new StatusBar(new OfflineMode(false));
        final Composite bar = (Composite) statusBar.createControl(new NotificationManager(notifications, notifications.createHandle("project")), shell);
        // The bar's first child is the label whose text the assertions read; the cast fails if the
        // layout puts another widget first.
        final Label label = (Label) bar.getChildren()[0];
        // The refresh field's tooltip wraps at the field's width, which this short text does not reach
        assertEquals("Shows the project's state.", statusBar.refreshLabel.getControl().getToolTipText());
        // The selection updater clears its text when nothing is selected.
        statusBar.setStatusText("");
        // An empty status text makes the label fall back to "Ready".
        assertEquals("Ready", label.getText());
        statusBar.setText("Looping ... 0");
        // The selection text is set after the progress text on purpose, to show that it does not
        // replace the progress text.
        statusBar.setStatusText("Selected file:///repo/trunk");
        // The label may update asynchronously, so the test waits for it with a ten-second
        // deadline.
        final long end = System.currentTimeMillis() + 10000;
        while (!label.getText().equals("Looping ... 0") && System.currentTimeMillis() < end) {
            // readAndDispatch returns false when no event is queued; the short sleep then keeps
            // the loop from spinning at full speed.
            if (!Display.getCurrent().readAndDispatch()) {
                Thread.sleep(10);
            }
        }
        // The assertion is repeated after the loop so a timeout still fails with the label's
        // actual text.
        assertEquals("Looping ... 0", label.getText());
        shell.dispose();
    }
}
