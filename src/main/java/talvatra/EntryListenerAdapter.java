/*
 * Bridges log viewer events to the details dialog: each changed item, which must be a LogAnchor,
 * refills the dialog's details for the captured panel, and refresh events do nothing.
 */
package talvatra;

class EntryListenerAdapter implements LogViewerListener {
  final /* synthetic */ LogDetailsDialog owner;

  final /* synthetic */ LogPanel listener;

  EntryListenerAdapter(LogDetailsDialog dialog,
                       LogPanel localTabData) {
    owner = dialog;
    listener = localTabData;
  }

  public void notifyEntry(LogAnchor entry) {
    owner.fillDetails(entry, listener);
  }

  @Override
  public void onRefresh() {
  }

  @Override
  public void onItemChanged(LogItem entry) {
    notifyEntry((LogAnchor) entry);
  }
}
