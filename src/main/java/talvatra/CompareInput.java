/*
 * Holds the immutable data for one side of the built-in compare window, and combines two sides'
 * binary flags into one.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One side of a built-in file compare window: its title, where its content is read from, how it
 * is decoded, how edits are written back (null for a side that cannot be saved), its binary flag
 * and the file name that picks its syntax markers.
 */
public final class CompareInput {
  private final String title;
  @Nullable
  private final InputStreamSource source;
  @NotNull
  private final EncodingHandler encodingHandler;
  @Nullable
  private final SideUpdater updater;
  @Nullable
  private final Boolean binary;
  private final String fileName;

  /**
   * A null binary flag lets the content decide; TRUE forces binary and FALSE forces text.
   */
  public CompareInput(String title, @Nullable InputStreamSource source, @NotNull EncodingHandler encodingHandler, @Nullable SideUpdater updater, @Nullable Boolean binary, String fileName) {
    this.title = title;
    this.source = source;
    this.encodingHandler = encodingHandler;
    this.updater = updater;
    this.binary = binary;
    this.fileName = fileName;
  }

  /**
   * The flag both sides are loaded with: binary as soon as one side is forced binary, text when
   * both are forced text, otherwise detected from the content.
   */
  @Nullable
  public static Boolean commonCharset(@Nullable Boolean left, @Nullable Boolean right) {
    // TRUE on either side wins; for example, (TRUE, null) gives TRUE.
    if (Boolean.TRUE.equals(left) || Boolean.TRUE.equals(right)) {
      return Boolean.TRUE;
    }
    // FALSE needs both sides: (FALSE, FALSE) gives FALSE, while (FALSE, null) falls through to
    // null.
    if (Boolean.FALSE.equals(left) && Boolean.FALSE.equals(right)) {
      return Boolean.FALSE;
    }
    return null;
  }

  public String getTitle() {
    return title;
  }

  /**
   * Where the side's content is read from; null for a side that does not exist.
   */
  @Nullable
  public InputStreamSource getFileName() {
    // Returns the source field passed to the constructor.
    return source;
  }

  /**
   * Decodes the side's content.
   */
  @NotNull
  public ReaderOpener getContent() {
    // Returns the encoding handler itself, used through its ReaderOpener type.
    return encodingHandler;
  }

  /**
   * The side's binary flag; see {@link #commonCharset(Boolean, Boolean)}.
   */
  @Nullable
  public Boolean getCharset() {
    // Returns the flag unchanged; commonCharset is what combines the flags of both sides.
    return binary;
  }

  /**
   * Writes edits of this side back; null when the side cannot be saved.
   */
  @Nullable
  public ComparePreviewSource getPreviewSource() {
    // Returns the updater field as a ComparePreviewSource; it is null for the left input that
    // CompareCommandBase builds.
    return updater;
  }

  /**
   * The file name the side's markers (syntax colouring) are chosen by.
   */
  public String getMarkers() {
    // Returns the fileName constructor argument.
    return fileName;
  }
}
