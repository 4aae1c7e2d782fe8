/*
 * Per-URL refresh state read by RevisionChecker: a revision that may be null, and whether an
 * update rather than a refresh is running.
 */
package talvatra;

public class RevisionInfo3 {
   private final Long revision;
   private final boolean updating;

   public RevisionInfo3(Long revision, boolean updating) {
      this.revision = revision;
      this.updating = updating;
   }

   public Long getRevision() {
      return this.revision;
   }

   public boolean isUpdating() {
      return this.updating;
   }
}
