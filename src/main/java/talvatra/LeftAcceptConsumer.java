/*
 * Receives the separator chosen for the left side, keeps it on the owner, then writes the left
 * document and passes the right source on so the right side is handled next.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class LeftAcceptConsumer
    implements ValueCallback<LineSeparator> {
  final ComparePreviewSource leftSource;
  final ComparePreviewSource rightSource;
  final Runnable runnable;
  final DiffMergeModel owner;

  LeftAcceptConsumer(DiffMergeModel owner, ComparePreviewSource leftSource, ComparePreviewSource rightSource, Runnable runnable) {
    this.owner = owner;
    this.leftSource = leftSource;
    this.rightSource = rightSource;
    this.runnable = runnable;
  }

  @Override
  public void consume(@NotNull LineSeparator lineSeparator) {
    // Stored before writing, so the choice is kept even if the write fails.
    owner.leftDiff = new LineSeparatorHolder(lineSeparator);

    owner.writeSide(leftSource, owner.source.getLeftDocument(), lineSeparator, owner.leftState, rightSource, runnable);
  }
}
