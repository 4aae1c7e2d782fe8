/*
 * Copies whole lines from a source pane over a line range in a target pane. It does so only if
 * neither pane's stamp has changed since construction, so a chunk computed against an older state
 * is dropped. Line numbers are converted to character offsets only when run executes.
 */
package talvatra;

class ChunkTextReplacer implements Runnable {
  private final int startOffset;
  final int lineCount;
  private final int targetStart;
  private final int targetLength;
  private final BasePane sourceDocument;
  private final BasePane targetDocument;
  /**
   * Both stamps are captured at construction; any mismatch on run makes it a no-op.
   */
  private final long sourceStamp;
  private final long targetStamp;

  public ChunkTextReplacer(int offsetFrom, int size, BasePane document, int mirrorTop, int mirrorSize, BasePane view) {
    Log2.assertTrue(size > 0);
    this.startOffset = offsetFrom;
    this.lineCount = size;
    this.targetStart = mirrorTop;
    this.targetLength = mirrorSize;
    this.sourceDocument = document;
    this.targetDocument = view;
    sourceStamp = document.getStamp();
    targetStamp = view.getStamp();
  }

  @Override
  public void run() {
    if (sourceStamp != sourceDocument.getStamp() || targetStamp != targetDocument.getStamp()) {
      return;
    }
    final int chunkOffset = sourceDocument.lineStartOffset(startOffset);
    // The length runs from the first chunk line to the start of the line after the chunk, covering
    // exactly lineCount lines.
    final int length = sourceDocument.lineStartOffset(startOffset + lineCount) - chunkOffset;
    String chunkText = sourceDocument.getText(chunkOffset, length);
    if (startOffset + lineCount == sourceDocument.getLineCount()) {
      chunkText = chunkText + '\n';
    }
    final int targetOffset = targetDocument.lineStartOffset(targetStart);
    final int targetReplaceLength;
    // With a targetLength of zero, the text is inserted at targetOffset without removing anything.
    if (targetLength > 0) {
      targetReplaceLength = targetDocument.lineStartOffset(targetStart + targetLength) - targetOffset;
    }
    else {
      targetReplaceLength = 0;
    }
    targetDocument.replaceRange(targetOffset, targetReplaceLength, chunkText);
  }
}
