/*
 * Read-only data for one merge source. MergeSource derives its initial URL from isDirectory and
 * the left and right URLs, and its two-sidedness from twoSided together with the right and
 * ancestor URLs.
 */
package talvatra;

public class MergeSourceInfo {
   private NodeInfo revision;
   private boolean directory;
   private RepositoryPath leftUrl;
   private MergeChangeKind kind;
   private RepositoryPath rightUrl;
   private RepositoryPath ancestorUrl;
   private boolean twoSided;

   public NodeInfo getRevision() {
      return this.revision;
   }

   public RepositoryPath getLeftUrl() {
      return this.leftUrl;
   }

   public MergeChangeKind getKind() {
      return this.kind;
   }

   public RepositoryPath getRightUrl() {
      return this.rightUrl;
   }

   public RepositoryPath getAncestorUrl() {
      return this.ancestorUrl;
   }

   public boolean isTwoSided() {
      return this.twoSided;
   }

   public boolean isDirectory() {
      return this.directory;
   }
}
