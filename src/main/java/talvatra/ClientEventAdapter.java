/*
 * Implements onEvent as a no-op so subclasses need not override it.
 */
package talvatra;

import org.jetbrains.annotations.Nullable;

public abstract class ClientEventAdapter extends LogTargetAdapter implements ClientEventListener {
  @Override
  public void onEvent(ChangeRecorder recorder, Context context, @Nullable ProgressMonitor progressMonitor) {
  }
}
