/*
 * Exposes a ProgressView2's cancelled flag as a ProgressListener2, so cancel reads and writes go
 * straight to the progress view, while completion does nothing.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class CancelableAdapter implements ProgressListener2 {
   private final ProgressView2 progress;

   public CancelableAdapter(@NotNull ProgressView2 progress) {
      this.progress = progress;
   }

   @Override
   public boolean isCanceled() {
      return this.progress.isCancelled();
   }

   @Override
   public void setCanceled(boolean status) {
      this.progress.setCancelled(status);
   }

   @Override
   public void onCompleted() {
   }
}
