/*
 * Wraps a RepositoryModel in a FocusStateTracker and exposes the tracker's control and enabled
 * state as the selection and the working flag.
 */
package talvatra;

final class SelectionHolder extends SwitchableComponent {
   private final FocusStateTracker focusTracker;

   public SelectionHolder(RepositoryModel namePanel) {
      this.focusTracker = new FocusStateTracker(this, namePanel, false);
   }

   public RepositoryModel getSelection() {
      return this.focusTracker.getControl();
   }

   public boolean isWorking() {
      return this.focusTracker.isEnabled();
   }
}
