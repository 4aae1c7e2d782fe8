/*
 * Describes one compare side as immutable data and decides binary handling from svn:mime-type. The
 * type is taken either from a side's fetched properties or by reading the property from a working
 * file. The binary helpers combine the mime check with the ignore-binary setting. getContent and
 * getProperties read the same field, as do getEncodingSettings and getRevision.
 */
package talvatra;

import java.io.File;
import java.util.Collection;
import java.util.Set;

import org.apache.subversion.javahl.types.Revision;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import lombok.SneakyThrows;

/**
 * One side of a compare: where its content is read from, its properties, its encoding settings,
 * the local file it stands for (null when there is none) and an optional binary override.
 */
public final class CompareSide {
  /**
   * Name of the Subversion property that holds a file's mime type.
   */
  private static final String MIME_TYPE = "svn:mime-type";

  @Nullable
  private final InputStreamSource source;
  @Nullable
  private final PropertyNameSource content;
  @Nullable
  private final EncodingSettings encodingSettings;
  @Nullable
  private final File file;
  @Nullable
  private final Boolean binaryOverride;

  /**
   * Any argument may be null: a null source is a side that does not exist, a null binary override
   * leaves binary detection to the properties and the content.
   */
  @NotNull
  public static CompareSide create(@Nullable InputStreamSource source, @Nullable PropertyNameSource content, @Nullable EncodingSettings encodingSettings, @Nullable File file, @Nullable Boolean binaryOverride) {
    return new CompareSide(source, content, encodingSettings, file, binaryOverride);
  }

  @NotNull
  public static CompareSide of(@Nullable InputStreamSource source, @Nullable PropertyNameSource content, @Nullable EncodingSettings encodingSettings, @Nullable File file, @Nullable Boolean binaryOverride) {
    return create(source, content, encodingSettings, file, binaryOverride);
  }

  /**
   * Whether the svn:mime-type among the given properties is a binary type; the default when no
   * mime type is set.
   */
  public static boolean isBinaryType(@Nullable Set properties, boolean defaultValue) {
    // For example, with no mime type among the properties, isBinaryType(props, true) returns true
    // and isBinaryType(props, false) returns false.
    String mimeType = getMimeType(properties);
    return mimeType != null ? LogFlags.isBinaryMimeType(mimeType) : defaultValue;
  }

  /**
   * Whether the side is to be shown as binary: only when its mime type is binary and binary mime
   * types are not ignored.
   */
  public static boolean isBinaryIgnored(@Nullable Set properties, boolean ignoreBinaryMimeType) {
    // With false as the default, a side that has no mime type is never shown as binary by this
    // check.
    return !ignoreBinaryMimeType && isBinaryType(properties, false);
  }

  /**
   * Binary flag for a working file from its svn:mime-type: null when none is set (the content
   * decides), FALSE for a text type or when binary mime types are ignored, TRUE otherwise.
   */
  @SneakyThrows
  @Nullable
  public static Boolean detectBinary(@NotNull LocalRoot item, @NotNull Context context, boolean ignoreBinaryMimeType) {
    // Reads the property of the WORKING revision; @SneakyThrows lets checked exceptions from the
    // fetch pass up undeclared.
    PropertyEntry2 property = PropertyFetcher.fetchProperty(item.toFile(), MIME_TYPE, Revision.WORKING, false, context);
    // No property means null, so the content decides; isBinaryIgnored, by contrast, treats a
    // missing type as not binary.
    if (property == null) {
      return null;
    }
    // When binary mime types are ignored, the result is always FALSE here and never TRUE.
    return !ignoreBinaryMimeType && LogFlags.isBinaryMimeType(property.getText());
  }

  /**
   * Only delegates to detectBinary, with the same null, FALSE and TRUE results.
   */
  @Nullable
  public static Boolean resolveBinaryIgnored(@NotNull LocalRoot item, @NotNull Context context, boolean ignoreBinaryMimeType) {
    return detectBinary(item, context, ignoreBinaryMimeType);
  }

  @Nullable
  private static String getMimeType(@Nullable Collection properties) {
    // A side that was not fetched has no properties.
    if (properties == null) {
      return null;
    }
    // Elements are cast to PropertyEntry2, so the collection must hold only those; the first
    // svn:mime-type entry wins.
    for (Object property : properties) {
      PropertyEntry2 entry = (PropertyEntry2) property;
      if (MIME_TYPE.equals(entry.getName())) {
        return entry.getText();
      }
    }
    return null;
  }

  private CompareSide(@Nullable InputStreamSource source, @Nullable PropertyNameSource content, @Nullable EncodingSettings encodingSettings, @Nullable File file, @Nullable Boolean binaryOverride) {
    this.source = source;
    this.content = content;
    this.encodingSettings = encodingSettings;
    this.file = file;
    this.binaryOverride = binaryOverride;
  }

  @Nullable
  public InputStreamSource getSource() {
    return source;
  }

  /**
   * The side's properties; null when the side does not exist.
   */
  @Nullable
  public PropertyNameSource getContent() {
    return content;
  }

  /**
   * Returns the same field as getContent.
   */
  @Nullable
  public PropertyNameSource getProperties() {
    return content;
  }

  @Nullable
  public EncodingSettings getEncodingSettings() {
    return encodingSettings;
  }

  /**
   * Returns the encoding settings, the same as getEncodingSettings.
   */
  @Nullable
  public EncodingSettings getRevision() {
    return encodingSettings;
  }

  /**
   * The local file this side stands for; null for a side with no file on disk.
   */
  @Nullable
  public File getFile() {
    return file;
  }

  @Nullable
  public Boolean getBinaryOverride() {
    return binaryOverride;
  }

  @Override
  public String toString() {
    // Prints the source, or "null" for a side that has no source.
    return String.valueOf(source);
  }
}
