/*
 * Applies a fetched URL list as the combo's items while keeping the typed value. It does nothing
 * if the combo was disposed before the task ran.
 */
package talvatra;

import java.util.List;

class RefreshTask3 implements Runnable
{
  final List urls;
  final ExternalsUrlSuggestionListener listener;

  RefreshTask3(ExternalsUrlSuggestionListener listener, List urls) {
    this.listener = listener; this.urls = urls;
  }

  @Override
  public void run() { if (this.listener.editor.getCombo().isDisposed()) return;
    this.listener.editor.setItemsPreservingValue(this.urls, false);
  }
}
