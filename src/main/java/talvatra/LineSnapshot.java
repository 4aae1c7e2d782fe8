/*
 * Copies an editor's lines into an unmodifiable list once, in of, so later reads see the text as
 * it stood at that moment. getLines returns that same list on every call.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The lines of an editor as they were when the snapshot was taken. Later edits of the editor do not
 * change it.
 */
public final class LineSnapshot {
  @NotNull
  private final List<String> lines;

  private LineSnapshot(@NotNull List<String> lines) {
    this.lines = lines;
  }

  /**
   * Copies the editor's lines; like every read of an editor this must run on the SWT thread.
   */
  @NotNull
  public static LineSnapshot of(@NotNull LineModel editor) {
    final int count = editor.getLineCount();
    final List<String> lines = new ArrayList<>(count);
    for (int i = 0; i < count; i++) {
      lines.add(editor.getLine(i));
    }
    return new LineSnapshot(Collections.unmodifiableList(lines));
  }

  @NotNull
  public List<String> getLines() {
    return lines;
  }
}
