/*
 * Wraps one MergeSourceInfo for the merge dialog. It chooses an initial URL, collects the
 * MergeNode objects that display the source, and holds callbacks registered through addListener.
 * Most getters pass straight through to the info. MergeResultApplier reads the chosen URL, the
 * chosen kind and the three labels to set flags on the nodes.
 */
package talvatra;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import com.miratra.app.gui.ChangeBroadcaster;
import com.miratra.app.gui.Named;
import com.miratra.app.gui.NamedItem;
import com.miratra.app.gui.ResultCallback;

/** One merge source, the URL chosen for it and the nodes that show it. */
class MergeSource {
   /**
    * Holds the MergeNode objects added through addNode; as a HashSet, it keeps equal nodes only
    * once.
    */
   private final Set results;
   private final MergeSourceInfo info;
   private final ChangeBroadcaster listener;
   private final boolean dryRun;
   private final Named labelA;
   private final Named labelB;
   private final Named labelC;
   private RepositoryPath chosenUrl;
   private MergeKind chosenKind;

   public MergeSource(final MergeSourceInfo info, final boolean dryRun) {
      if(info == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
      } else {
         this.results = new HashSet();
         this.dryRun = dryRun;
         this.info = info;
         this.listener = new ChangeBroadcaster();
         // The three labels carry the same text, "Source " followed by the revision's string form,
         // but they are separate objects.
         this.labelA = new NamedItem("Source " + info.getRevision());
         this.labelB = new NamedItem("Source " + info.getRevision());
         this.labelC = new NamedItem("Source " + info.getRevision());
         // Directories start with no chosen URL; files prefer the left URL and fall back to the
         // right one, which may also be null. Example: left null and right R gives R.
         if(info.isDirectory()) {
            this.chosenUrl = null;
         } else if(info.getLeftUrl() != null) {
            this.chosenUrl = info.getLeftUrl();
         } else {
            this.chosenUrl = info.getRightUrl();
         }

      }
   }

   public Named getLabelA() {
      return this.labelA;
   }

   public Named getLabelB() {
      return this.labelB;
   }

   public Named getLabelC() {
      return this.labelC;
   }

   public NodeInfo getNodeInfo() {
      return this.info.getRevision();
   }

   /**
    * Where the source comes from: the path of its URL at its revision.
    */
   public RevisionedPath getLocation() {
      final NodeInfo revision = this.info.getRevision();
      return new RevisionedPath(revision.getUrl(), revision.getRevision());
   }

   /**
    * False for a dry-run source, which makes MergeResultApplier.applyResult throw.
    */
   public boolean isApplicable() {
      return !this.dryRun;
   }

   public RepositoryPath getLeftUrl() {
      return this.info.getLeftUrl();
   }

   public RepositoryPath getAncestorUrl() {
      return this.info.getAncestorUrl();
   }

   public RepositoryPath getRightUrl() {
      return this.info.getRightUrl();
   }

   public RepositoryPath getChosenUrl() {
      return this.chosenUrl;
   }

   /**
    * Requires both the right and ancestor URLs as well as the info's own flag; a missing ancestor
    * makes it false.
    */
   public boolean isTwoSided() {
      return this.info.getRightUrl() != null && this.info.getAncestorUrl() != null && this.info.isTwoSided();
   }

   public MergeChangeKind getChangeKind() {
      return this.info.getKind();
   }

   public void addListener(final ResultCallback callback) {
      this.listener.add(callback);
   }

   public MergeKind getChosenKind() {
      return this.chosenKind;
   }

   public void addNode(final MergeNode node) {
      if(node == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
      } else {
         this.results.add(node);
      }
   }

   public Set getNodes() {
      // A read-only view of the live set, so nodes added later show through it.
      return Collections.unmodifiableSet(this.results);
   }
}
