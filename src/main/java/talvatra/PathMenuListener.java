/*
 * Writes one revision's summary into an action builder. The page's text output formats the
 * revision path and its log message, and streams the results back through a ResultCallback into
 * the same builder.
 */
package talvatra;

import com.miratra.app.gui.ActionBuilder;
import org.jetbrains.annotations.NotNull;

class PathMenuListener implements ContentWriter {
    final RevisionNode3 revision;
    final RevisionGraphPage owner;

    PathMenuListener(RevisionGraphPage revisionGraphPage, RevisionNode3 revisionnode) {
        owner = revisionGraphPage;
        revision = revisionnode;
    }

    @Override
    public void writeContent(@NotNull ActionBuilder builder) {
        String s = revision.getLogEntry().getMessage();
        owner.logFetcher.writeText(revision.getPath(), s, true, new ResultCallback(this, builder));
    }
}
