/*
 * Immutable value holding an announced version with an optional release date, link and build
 * configuration, plus a message and a note; only the title is computed, from the product name of
 * BuildInfo2 and the version.
 */
package talvatra;

import java.net.URL;
import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A newer major version announced by the update check.
 */
public final class MajorInfo {
  private final String version;
  private final Date releaseDate;
  private final URL url;
  private final String message;
  private final String note;
  /**
   * May be null; getConfig and getBuildConfig both return this same field.
   */
  private final BuildConfig config;

  public MajorInfo(@NotNull String version, @Nullable Date releaseDate, @Nullable URL url, @NotNull String message,
                   @NotNull String note, @Nullable BuildConfig config) {
    this.version = version;
    this.releaseDate = releaseDate;
    this.url = url;
    this.message = message;
    this.note = note;
    this.config = config;
  }

  @NotNull
  public String getVersion() {
    return version;
  }

  @Nullable
  public Date getReleaseDate() {
    return releaseDate;
  }

  @Nullable
  public URL getUrl() {
    return url;
  }

  /**
   * The headline of the announcement: the product name with the announced version.
   */
  @NotNull
  public String getTitle() {
    // For version 5.0 the title is the product name, one space, and 5.0.
    return BuildInfo2.getName() + " " + version;
  }

  @NotNull
  public String getMessage() {
    return message;
  }

  @NotNull
  public String getNote() {
    return note;
  }

  @Nullable
  public BuildConfig getConfig() {
    return config;
  }

  @Nullable
  public BuildConfig getBuildConfig() {
    return config;
  }
}
