/*
 * Forwards each line and each pair of strings unchanged to the ActionBuilder captured by
 * EntryFetcher.
 */
package talvatra;

import com.miratra.app.gui.ActionBuilder;

class ProgressAdapter implements TextReceiver {
  final /* synthetic */ EntryFetcher parent;

  final /* synthetic */ ActionBuilder callback;

  ProgressAdapter(EntryFetcher fetcher,
                  ActionBuilder localActionBuilder) {
    parent = fetcher;
    callback = localActionBuilder;
  }

  @Override
  public void acceptLine(String line) {
    callback.acceptLine(line);
  }

  @Override
  public void acceptPair(String from, String to) {
    callback.acceptPair(from, to);
  }
}
