package talvatra;

import com.miratra.app.gui.ActionBuilder;
import com.miratra.app.gui.LinkCallback;
import org.jetbrains.annotations.NotNull;

/**
 * Status link shown when nothing is configured; its target is handled by LinkListener.
 */
final class NoUrlsMessage implements LinkCallback {
    @Override
    public void handle(@NotNull ActionBuilder builder) {
        builder.addText("No URLs have been configured yet - ");
        builder.addLink("configure", "talvatra://configure");
    }
}
