/*
 * Holds the source, target and result URLs; MergeWindowOpener resolves selected paths against the
 * source URL and passes the result URL on.
 */
package talvatra;

public class MergeUrls {
   private RepoUrl sourceUrl;
   private RepoUrl targetUrl;
   private RepoUrl resultUrl;

   public RepoUrl getSourceUrl() {
      return this.sourceUrl;
   }

   public RepoUrl getTargetUrl() {
      return this.targetUrl;
   }

   public RepoUrl getResultUrl() {
      return this.resultUrl;
   }
}
