/*
 * Table column showing, for each status entry, the relative directory recorded for the entry's
 * parent in the shared path map. The cell renderer and the text getter both use that lookup and
 * cast their argument to a status entry.
 */
package talvatra;

import com.miratra.app.gui.ActionBuilder;
import com.miratra.app.gui.TooltipHandler;
import org.jetbrains.annotations.NotNull;

class RelativePathColumn extends AbstractStringLabelProvider {

    final DropTargetModel model;

    RelativePathColumn(DropTargetModel model, String caption) {
        super(caption);
        this.model = model;
        this.setTooltipHandler(TooltipHandler.TEXT);
    }

    protected void renderPath(@NotNull StatusEntry2 change, @NotNull ActionBuilder builder) {
        builder.setText(this.getRelativePath(change));
    }

    protected String getRelativePath(@NotNull StatusEntry2 change) {
        // Returns null when collect has not recorded the parent, for example before any counts
        // pass or after the map was cleared.
        return (String) this.model.pathsByNode.get(change.getEntry().getParent(false));
    }

    @Override
    protected void fillValue(@NotNull Object data, @NotNull ActionBuilder builder) {
        this.renderPath((StatusEntry2) data, builder);
    }

    @Override
    protected String getText2(@NotNull Object node) {
        return this.getRelativePath((StatusEntry2) node);
    }

}
