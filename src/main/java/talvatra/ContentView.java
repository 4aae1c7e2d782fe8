/*
 * Wraps a DiffDocument and answers every query from it without caching, so counts, versions and
 * line arrays reflect the document at the moment of the call. getTimestamp and getLineHashes are
 * aliases of getVersion and getLineIndices, and the symbol array is built from the slots of each
 * line's LineData.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The per-line data of one side of a diff, read and updated by DiffUpdater while it applies diff
 * blocks. Also records whether the last applied diff carried moved-line ranges. The background
 * diffs and merges read the side's lines through it: the version of the text, which changes with
 * every edit, and the symbols and texts of the lines, index for index.
 */
public final class ContentView implements DocumentView, LineDocument {
  private final DiffDocument document;
  private boolean movesEnabled;

  public ContentView(@NotNull DiffDocument document) {
    this.document = document;
  }

  @Override
  public int getLineCount() {
    return document.getLineCount();
  }

  /**
   * The data entry of the line, or null for a line without data.
   */
  @Override
  @Nullable
  public Object getLine(int line) {
    return document.getLineData(line);
  }

  public void setMovesEnabled(boolean movesEnabled) {
    this.movesEnabled = movesEnabled;
  }

  @Override
  @NotNull
  public DiffDocument getDocument() {
    return document;
  }

  public long getVersion() {
    return document.getVersion();
  }

  @Override
  public long getTimestamp() {
    return getVersion();
  }

  @Override
  public boolean isDisposed() {
    return document.isDisposed();
  }

  /**
   * The symbols of the lines' texts, which the line change handlers keep in the line data; equal
   * lines of the sides of one view have equal symbols.
   */
  @Override
  @NotNull
  public int[] getLineIndices() {
    // A fresh array on each call; a view of three lines whose second line has no data gives {s0,
    // -1, s2}.
    final int[] symbols = new int[getLineCount()];
    for (int i = 0; i < symbols.length; i++) {
      final LineData data = (LineData) getLine(i);
      // A line without data, such as the empty line of a missing side, has no symbol.
      symbols[i] = data != null ? data.getSlot() : -1;
    }
    return symbols;
  }

  @Override
  @NotNull
  public int[] getLineHashes() {
    return getLineIndices();
  }

  @Override
  @NotNull
  public String[] getLineTexts() {
    // Index i holds the text of line i, matching the symbol at the same index of getLineIndices.
    final String[] texts = new String[getLineCount()];
    for (int i = 0; i < texts.length; i++) {
      texts[i] = document.getLineText(i);
    }
    return texts;
  }
}
