package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The per-line data of one side of a diff, read and updated by DiffUpdater while it applies diff
 * blocks. Also records whether the last applied diff carried moved-line ranges.
 */
public final class ContentView {
  private final StyleInfo document;
  private boolean movesEnabled;

  public ContentView(@NotNull StyleInfo document) {
    this.document = document;
  }

  public int getLineCount() {
    return document.getLineCount();
  }

  /**
   * The data entry of the line, or null for a line without data.
   */
  @Nullable
  public Object getLine(int line) {
    return document.getLineData(line);
  }

  public void setMovesEnabled(boolean movesEnabled) {
    this.movesEnabled = movesEnabled;
  }
}
