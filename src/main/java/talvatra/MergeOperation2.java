/*
 * Holds the result of MergeProvider.createOperation: the merge command, its targets, parameters
 * and URLs, and whether it has changes. MergeRunTask reads hasChanges to decide between running
 * the command at once and showing the dialog. The targets list is stored and returned as the same
 * reference, not copied.
 */
package talvatra;

import java.util.List;

public class MergeOperation2 {
   private final MergeCommand context;
   private final List targets;
   private final MergeParams options;
   private final MergeUrls urls;
   private final boolean hasChanges;

   public MergeOperation2(final MergeCommand context, final List targets, final MergeParams options, final MergeUrls urls, final boolean hasChanges) {
      this.context = context;
      this.targets = targets;
      this.options = options;
      this.urls = urls;
      this.hasChanges = hasChanges;
   }

   public MergeCommand getContext() {
      return this.context;
   }

   public List getTargets() {
      return this.targets;
   }

   public MergeParams getOptions() {
      return this.options;
   }

   public MergeUrls getUrls() {
      return this.urls;
   }

   public boolean hasChanges() {
      return this.hasChanges;
   }
}
