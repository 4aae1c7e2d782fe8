/*
 * Content writer that fills a detail section for one revision by delegating to the graph view's
 * tooltip filler, so the detail shows the tooltip's content.
 */
package talvatra;

import com.miratra.app.gui.ActionBuilder;
import org.jetbrains.annotations.NotNull;

class ShowPropertiesAction implements ContentWriter {
    final RevisionNode3 revision;
    final RevisionGraphPage owner;

    ShowPropertiesAction(RevisionGraphPage revisionGraphPage, RevisionNode3 revisionnode) {
        owner = revisionGraphPage;
        revision = revisionnode;
    }

    @Override
    public void writeContent(@NotNull ActionBuilder builder) {
        owner.controller.fillTooltip(revision, builder);
    }
}
