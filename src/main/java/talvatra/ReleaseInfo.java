/*
 * Immutable holder for one release: build number, name, version, release date, download url,
 * checksum, signature and build configuration, set once in the constructor and returned by plain
 * getters.
 */
package talvatra;

import java.net.URL;
import java.util.Date;

import org.jetbrains.annotations.NotNull;

final class ReleaseInfo {
    private final int buildNumber;
    private final String name;
    private final String version;
    private final Date releaseDate;
    private final URL downloadUrl;
    private final String checksum;
    private final String signature;
    private final BuildConfig config;

    /**
     * Only name, version and releaseDate are marked NotNull; the other references are stored as
     * given without checks. The Date is kept and returned as the same object, so changes to it
     * show through getReleaseDate.
     */
    public ReleaseInfo(int buildNumber, @NotNull String name, @NotNull String version, @NotNull Date releaseDate, URL downloadUrl,
                       String checksum, String signature, BuildConfig config) {
        this.buildNumber = buildNumber;
        this.name = name;
        this.version = version;
        this.releaseDate = releaseDate;
        this.downloadUrl = downloadUrl;
        this.checksum = checksum;
        this.signature = signature;
        this.config = config;
    }

    public int getBuildNumber() {
        return this.buildNumber;
    }

    @NotNull
    public String getName() {
        return this.name;
    }

    @NotNull
    public String getVersion() {
        return this.version;
    }

    @NotNull
    public Date getReleaseDate() {
        return this.releaseDate;
    }

    public URL getDownloadUrl() {
        return this.downloadUrl;
    }

    public String getChecksum() {
        return this.checksum;
    }

    public String getSignature() {
        return this.signature;
    }

    public BuildConfig getConfig() {
        return this.config;
    }
}
