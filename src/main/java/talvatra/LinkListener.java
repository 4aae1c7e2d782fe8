/*
 * Routes links clicked in the revisions table: the configure link opens the configuration only
 * when the view has a configuration state, the index link starts a manual refresh, and any other
 * link goes to CommandLauncher.
 */
package talvatra;

import com.miratra.app.gui.ValueConsumer;
import org.jetbrains.annotations.NotNull;

class LinkListener implements ValueConsumer {
    final RevisionsView view;

    LinkListener(RevisionsView view) {
        this.view = view;
    }

    public void handleLink(@NotNull String link) {
        if (view.configurationState != null && "talvatra://configure".equals(link)) {
            view.configurationState.openConfiguration();
        } else if ("talvatra://index".equals(link)) {
            view.transactionSource.refresh(RefreshType.MANUAL, false);
        } else {
            CommandLauncher.open(link);
        }
    }

    @Override
    public void accept(@NotNull Object item) {
        handleLink((String) item);
    }
}
