/*
 * Passes an UpdateListener to ListenerAdapter, keeps the DeferredRun owner, and overrides onNumber
 * with an empty body.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class StringEventAdapter extends ListenerAdapter {
  final DeferredRun owner;

  StringEventAdapter(DeferredRun deferredRun, UpdateListener listener) {
    super(listener);
    owner = deferredRun;
  }

  @Override
  public void onNumber(@NotNull String property, int number) {
  }
}
