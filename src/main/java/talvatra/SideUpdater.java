/*
 * The encoding handler supplies both the writer's encoding and the default separator, so
 * getProvider and loadPreview agree on the file's line ending. item names the target file, and
 * onSaved runs after each completed write.
 */
package talvatra;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Writer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Writes the edited lines of a compare side back into the working file, encoded as the file is,
 * then runs the follow-up (e.g. a refresh).
 */
public final class SideUpdater implements ComparePreviewSource {
  @NotNull
  private final LocalRoot item;
  @NotNull
  private final EncodingHandler encodingHandler;
  @NotNull
  private final Runnable onSaved;

  public SideUpdater(@NotNull LocalRoot item, @NotNull EncodingHandler encodingHandler, @NotNull Runnable onSaved) {
    this.item = item;
    this.encodingHandler = encodingHandler;
    this.onSaved = onSaved;
  }

  /**
   * The separator the file's EOL style asks for; none when the file has no EOL style.
   */
  @Override
  public HasLineSeparator getProvider() {
    // Without an EOL style name the holder gets null, even though getEolPolicy is still used as
    // loadPreview's default.
    return new LineSeparatorHolder(encodingHandler.getEolStyleName() != null ? encodingHandler.getEolPolicy() : null);
  }

  /**
   * Writes the lines separated by the given separator, or by the file's own when none is given.
   */
  @Override
  public void loadPreview(@NotNull LineText lines, @Nullable LineSeparator override) throws IOException {
    LineSeparator separator = override != null ? override : encodingHandler.getEolPolicy();
    // FileOutputStream truncates the file, so the old content is replaced rather than appended to.
    Writer writer = encodingHandler.openWriter(new FileOutputStream(item.toFile()));
    try {
      StringListWriter.writeJoined(lines, writer, separator);
    } finally {
      // Closed even when writing fails; closing also flushes the encoded output.
      writer.close();
    }
    // Reached only when writing and closing both succeed. An IOException from either skips the
    // follow-up.
    onSaved.run();
  }

  @Override
  public String toString() {
    return item.toString();
  }
}
