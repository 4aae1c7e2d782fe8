/*
 * CompareWithRevisionJob variant that keeps the revision handed to create and resolves it when
 * processItem asks for it.
 */
package talvatra;

final class FixedRevisionCompareJob extends CompareWithRevisionJob {
   /**
    * May be null. resolveRevision then opens the target through svnContext at processing time, so
    * the head revision is read when the job runs, not when it is created.
    */
   final Long revision;

   FixedRevisionCompareJob(LocalRoot file, boolean useBaseNotWorkingCopy, RepositoryTarget target, ProjectWorkspace options, CompareContext compareContext, PathFormatter nameFormatter, ActionContext context, Callbacks executor, boolean reversed, Long revision) {
      super(file, useBaseNotWorkingCopy, target, options, compareContext, nameFormatter, context, executor, reversed);
      this.revision = revision;
   }

   // Without an explicit revision the head revision of the target is used.
   @Override
   protected long resolveRevision(RepositoryTarget target, Context svnContext) {
      return this.revision != null ? this.revision : svnContext.open(target.getTarget()).getLatestRevision();
   }
}
