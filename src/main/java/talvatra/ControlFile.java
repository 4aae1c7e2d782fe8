/*
 * Turns a settings file into an immutable build description. Both parse methods get a Settings2
 * from SignatureVerifier, one checking the signature with the given key and the other only
 * parsing, and both hand it to create. create reads the required keys, then collects file entries
 * in order until a number has no target. Every settings problem becomes an IOException with the
 * message "Invalid control file."
 */
package talvatra;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The control file of an update build: a signed settings file that names the build (build
 * number, version, major version, release date, the installation build it needs) and lists its
 * files. File n is described by the keys file.n.target, file.n.repository, file.n.url and
 * file.n.checksum, numbered from 1 on.
 */
public final class ControlFile {
  @NotNull
  private final String version;
  @NotNull
  private final String majorVersion;
  private final int buildNumber;
  private final int installationBuildNumber;
  @NotNull
  private final Date releaseDate;
  @NotNull
  private final List<ControlFileEntry> entries;

  private ControlFile(@NotNull String version, @NotNull String majorVersion, int buildNumber, int installationBuildNumber, @NotNull Date releaseDate, @NotNull List<ControlFileEntry> entries) {
    this.version = version;
    this.majorVersion = majorVersion;
    this.buildNumber = buildNumber;
    this.installationBuildNumber = installationBuildNumber;
    this.releaseDate = releaseDate;
    this.entries = entries;
  }

  /**
   * Reads a control file and checks its signature against the key: the key's first value is the
   * public exponent, the second the modulus.
   */
  @NotNull
  public static ControlFile parse(@NotNull InputStream in, @NotNull AuthnResult key) throws IOException {
    try {
      final FileSignature exponent = key.getFirst();
      final FileSignature modulus = key.getSecond();
      return create(new SignatureVerifier(exponent, modulus, false).verify(in));
    } catch (SettingException e) {
      throw new IOException("Invalid control file.", e);
    }
  }

  /**
   * Reads a control file that was checked when it was stored, without checking its signature
   * again.
   */
  @NotNull
  public static ControlFile parse(@NotNull InputStream in) throws IOException {
    try {
      return create(SignatureVerifier.parseSignature(in, false, SignatureVerifier.createSha1Digest(), SignatureVerifier.createSha1Digest()));
    } catch (SettingException e) {
      throw new IOException("Invalid control file.", e);
    }
  }

  @NotNull
  private static ControlFile create(@NotNull Settings2 settings) throws SettingException, IOException {
    // No default: a control file without buildNumber is rejected.
    final Integer buildNumber = settings.getInteger("buildNumber", null);
    if (buildNumber == null) {
      throw new SettingException();
    }
    // Defaults to the build number; for example, buildNumber 120 with no installationBuildNumber
    // gives 120 for both.
    final Integer installationBuildNumber = settings.getInteger("installationBuildNumber", buildNumber);
    final String majorVersion = settings.getRequiredString("majorVersion");
    final String version = settings.getRequiredString("version");
    // A null date is rejected, just like a missing build number.
    final Date releaseDate = settings.getDate("releaseDate", false);
    if (releaseDate == null) {
      throw new SettingException();
    }

    final List<ControlFileEntry> entries = new ArrayList<ControlFileEntry>();
    // Numbering must have no gaps from 1 on: with keys for files 1, 2 and 4, the loop stops at 3
    // and file 4 is ignored.
    for (int i = 1; ; i++) {
      final String prefix = "file." + i + ".";
      final String target = settings.getString(prefix + "target");
      if (target == null) {
        break;
      }
      // Only the target is required; a missing repository, url or checksum leaves that field of
      // the entry null.
      final String url = settings.getString(prefix + "url");
      try {
        // The target is taken as a path exactly as written, so a relative target stays relative.
        entries.add(new ControlFileEntry(new File(target), settings.getString(prefix + "repository"), url != null ? new URL(url) : null, settings.getString(prefix + "checksum")));
      } catch (MalformedURLException e) {
        throw new IOException("Invalid URL of " + target + ": " + url, e);
      }
    }
    // The entry list is wrapped so that callers of getEntries can't change it.
    return new ControlFile(version, majorVersion, buildNumber.intValue(), installationBuildNumber.intValue(), releaseDate, Collections.unmodifiableList(entries));
  }

  public int getBuildNumber() {
    return buildNumber;
  }

  /**
   * The build the installation must have for this build to be installed without upgrading the
   * installation.
   */
  public int getInstallationBuildNumber() {
    return installationBuildNumber;
  }

  @NotNull
  public String getVersion() {
    return version;
  }

  @NotNull
  public String getMajorVersion() {
    return majorVersion;
  }

  @NotNull
  public Date getReleaseDate() {
    return releaseDate;
  }

  @NotNull
  public List<ControlFileEntry> getEntries() {
    return entries;
  }
}
