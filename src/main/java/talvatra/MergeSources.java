/*
 * Copies the lines of a SyntaxTextEditor into a list once and serves them by index through
 * LineList.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The lines of a merge pane as they stood when it was read; later edits of the pane do not
 * change it.
 */
public final class MergeSources implements LineList {
  @NotNull
  private final List<String> lines;

  private MergeSources(@NotNull List<String> lines) {
    // The wrapper blocks changes made through this object; of keeps no other reference to the list
    // it built.
    this.lines = Collections.unmodifiableList(lines);
  }

  @NotNull
  public static MergeSources of(@NotNull SyntaxTextEditor pane) {
    final int count = pane.getLineCount();
    // Sized to the line count up front, so the list does not grow while lines are copied.
    final List<String> lines = new ArrayList<>(count);
    for (int i = 0; i < count; i++) {
      lines.add(pane.getLine(i));
    }
    return new MergeSources(lines);
  }

  @Override
  public int size() {
    return lines.size();
  }

  @Override
  public String get(int index) {
    return lines.get(index);
  }
}
