/*
 * Immutable value holder for one update file: the package-private constructor stores the target
 * path, repository file name, download URL and checksum as given, and the getters return them
 * unchanged. Only the target is required; the other three may each be null independently.
 */
package talvatra;

import java.io.File;
import java.net.URL;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One file of an update: where it goes in the installation, under which name it is kept in the
 * update repository, where it is downloaded from and its checksum. An entry without a repository
 * file has no content to fetch.
 */
public final class ControlFileEntry {
  @NotNull
  private final File target;
  @Nullable
  private final String repositoryFileName;
  @Nullable
  private final URL url;
  @Nullable
  private final String checksum;

  /**
   * Values are stored exactly as passed, without any checks.
   */
  ControlFileEntry(@NotNull File target, @Nullable String repositoryFileName, @Nullable URL url, @Nullable String checksum) {
    this.target = target;
    this.repositoryFileName = repositoryFileName;
    this.url = url;
    this.checksum = checksum;
  }

  /**
   * The path of the file relative to the installation directory.
   */
  @NotNull
  public File getTarget() {
    return target;
  }

  @Nullable
  public String getRepositoryFileName() {
    return repositoryFileName;
  }

  @Nullable
  public URL getUrl() {
    return url;
  }

  /**
   * The file's checksum as {@link Bootstrap#computeFileChecksum(File)} gives it.
   */
  @Nullable
  public String getChecksum() {
    return checksum;
  }
}
