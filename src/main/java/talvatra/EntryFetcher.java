/*
 * Passes an anchor's path and message to the dialog's text output, together with a ProgressAdapter
 * that forwards the produced text to the builder.
 */
package talvatra;

import com.miratra.app.gui.ActionBuilder;
import org.jetbrains.annotations.NotNull;

class EntryFetcher implements EntryTarget {
  final /* synthetic */ LogDetailsDialog owner;

  final /* synthetic */ LogAnchor entry;

  EntryFetcher(LogDetailsDialog dialog,
               LogAnchor localEntry) {
    owner = dialog;
    entry = localEntry;
  }

  @Override
  public void fetchInto(@NotNull ActionBuilder builder) {
    owner.textOutput.writeText(entry.getPath(), entry.getDate().getMessage(), true, new ProgressAdapter(this, builder));
  }
}
