/*
 * Holds immutable build metadata: an optional build number, a build date and a display version,
 * which also serves as the VersionInfo version.
 */
package talvatra;

import java.util.Date;
import org.jetbrains.annotations.NotNull;

public class BuildInfo implements VersionInfo {
    /**
     * Null when unknown; Bootstrap stores null for a zero or negative build number and for its
     * placeholder info.
     */
    private final Integer buildNumber;
    private final Date buildDate;
    private final String displayVersion;

    private BuildInfo(Integer buildNumber, @NotNull Date buildDate, @NotNull String displayVersion) {
        this.buildNumber = buildNumber;
        this.buildDate = buildDate;
        this.displayVersion = displayVersion;
    }

    public Integer getBuildNumber() {
        return this.buildNumber;
    }

    @NotNull
    public Date getBuildDate() {
        return this.buildDate;
    }

    @NotNull
    public String getDisplayVersion() {
        return this.displayVersion;
    }

    @NotNull
    @Override
    public String getVersion() {
        return this.displayVersion;
    }

    /**
     * Package-level constructor that Bootstrap calls; its last argument is not stored.
     */
    BuildInfo(Integer buildNumber, Date buildDate, String displayVersion, NoResourceClassLoader unused) {
        this(buildNumber, buildDate, displayVersion);
    }
}
