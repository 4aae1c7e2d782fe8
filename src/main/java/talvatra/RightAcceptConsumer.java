/*
 * Receives the separator chosen for the right side, stores it on the owner and writes the right
 * document. The other source is null, so writeSide ends the chain after the write.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class RightAcceptConsumer
    implements ValueCallback<LineSeparator> {
  final ComparePreviewSource source;
  final Runnable runnable;
  final DiffMergeModel owner;

  RightAcceptConsumer(DiffMergeModel owner, ComparePreviewSource source, Runnable runnable) {
    this.owner = owner;
    this.source = source;
    this.runnable = runnable;
  }

  @Override
  public void consume(@NotNull LineSeparator lineSeparator) {
    owner.rightDiff = new LineSeparatorHolder(lineSeparator);

    owner.writeSide(source, owner.source.getRightDocument(), lineSeparator, owner.rightState, null, runnable);
  }
}
