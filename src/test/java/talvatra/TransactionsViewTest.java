package talvatra;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

import com.miratra.app.gui.SwtThreads;

/**
 * The Transactions view's revisions as the program shows them; in a class of its own, since its
 * rows are painted with the program's icons, which load once per JVM.
 */
public class TransactionsViewTest {
    @Test
    public void theViewsCompareRunsWhenARevisionIsActivatedNotWhenItsRowIsPainted() throws Exception {
        final Display display = SwtThreads.createDisplay("talvatra", null);
        try {
            Icons2.initialize();
            final Shell shell = new Shell(display);
            shell.setLayout(new FillLayout());
            final Object none = Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{LocationProvider.class, TextOutputProvider.class,
                TransactionSource.class, FormatSource.class, SettingsModel.class}, (proxy, method, args) -> "getModel".equals(method.getName()) ? proxy : null);
            final RevisionsView view = new RevisionsView(null, new TransactionLayouts(), null, (LocationProvider) none, (TextOutputProvider) none,
                (TransactionSource) none, null, null, null, (FormatSource) none, shell);
            final int[] compares = {0};
            view.addAction(new Action2("Compare") {
                @Override
                protected void perform() {
                    compares[0]++;
                }
            });

            final RepoUrl trunk = RepoUrl.parse("file:///repo/trunk");
            final UpdateCache model = new UpdateCache();
            model.update(SelectionFactory.createSelection("project", trunk, null, true),
                Collections.singletonList(new LogEntry3("other", new Date(1000L), "outside", 3L, trunk, null, Collections.emptyList())), trunk, null);
            final ObjectNode2 revision = new ObjectNode2(model.getSortedResults().get(0));
            view.getTree().getRoot().addChild(revision);
            view.getTree().select(revision);
            shell.setSize(400, 200);
            shell.open();
            // Selecting the row and activating the window repaint it.
            for (int i = 0; i < 3; i++) {
                view.getTree().getTree().redraw();
                final long end = System.currentTimeMillis() + 300;
                while (System.currentTimeMillis() < end) {
                    display.readAndDispatch();
                }
            }
            assertEquals(0, compares[0]);

            // A double click or Return on the row.
            view.getTree().getTree().notifyListeners(SWT.DefaultSelection, new Event());
            assertEquals(1, compares[0]);
        } finally {
            SwtThreads.disposeDisplay();
        }
    }
}
