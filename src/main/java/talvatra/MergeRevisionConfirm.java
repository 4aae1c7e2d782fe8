/*
 * On confirmation, builds a MergeRevisionCommand for the local root and copy source and runs it
 * through the callback. The title comes from the revision, e.g. "Merge Revision 42".
 */
package talvatra;

final class MergeRevisionConfirm extends OkCancelHandler {
  final LocalRoot target;
  final CopyFrom revision;
  final CommandRunner2 callback;

  MergeRevisionConfirm(final LocalRoot target, final CopyFrom revision, final CommandRunner2 callback) {
    this.target = target;
    this.revision = revision;
    this.callback = callback;
  }

  @Override
  protected void onAffirm() {
    final MergeRevisionCommand mra = new MergeRevisionCommand(target, revision);
    callback.execute(mra, StatusChangeRecorder.ofTitleSeparated("Merge Revision " + revision.getRevision(), true));
  }
}
