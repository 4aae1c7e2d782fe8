package talvatra;

import com.miratra.app.gui.ActionBuilder;
import com.miratra.app.gui.LinkCallback;
import org.jetbrains.annotations.NotNull;

/**
 * Status link offering to build the cache; it triggers a manual refresh through LinkListener.
 */
final class NoCacheMessage implements LinkCallback {
    @Override
    public void handle(@NotNull ActionBuilder builder) {
        builder.addText("No cached information could be found - ");
        builder.addLink("build cache", "talvatra://index");
    }
}
