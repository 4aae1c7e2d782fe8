/*
 * Progress sink that reports each update first to the caller's target and then to the owning
 * operation's scope listener; a null target throws NullPointerException before the scope is told.
 */
package talvatra;

class ScopedProgress implements CommandRequest {
   final CommandRequest target;
   final ScopedOperation owner;

   ScopedProgress(ScopedOperation owner, CommandRequest target) {
      this.owner = owner;
      this.target = target;
   }

   public void setRange(long current, long total) {
      this.target.setRange(current, total);
      this.owner.scope.progressListener().setRange(current, total);
   }

   public void setText(String text) {
      this.target.setText(text);
      this.owner.scope.progressListener().setText(text);
   }
}
