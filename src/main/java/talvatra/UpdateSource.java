/*
 * Answers the update check's questions from two sources. The preferences supply the check settings
 * and the proxy. The BuildInfo passed in supplies the displayed version, build number and build
 * date, while BuildInfo2 supplies the product name. The object serves both as the source entry and
 * as its own remote entry info, so getCategory returns itself. Nothing is cached: each getter
 * reads its source again on every call.
 */
package talvatra;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Stand-in for the update server's address and key: where the update check asks for new versions,
 * and the installed build it asks for. The address is the "updateCheck.url" setting. Update
 * control files are signed with the maker's key, which this build does not carry, so
 * {@link #getContext()} holds no key and no update verifies.
 */
final class UpdateSource implements SourceEntry, RemoteEntryInfo {
    @NotNull
    private final ApplicationPreferences preferences;
    @NotNull
    private final BuildInfo build;

    UpdateSource(@NotNull ApplicationPreferences preferences, @NotNull BuildInfo build) {
        this.preferences = preferences;
        this.build = build;
    }

    @NotNull
    @Override
    public URL getUrl() {
        // The address is read on every call, so a changed setting applies to the next check. A
        // value that is not a valid URL surfaces as a BugException instead of a checked error.
        try {
            return new URL(Settings.getString("updateCheck.url", "https://www.licensing.example/update.xml"));
        } catch (MalformedURLException e) {
            throw new BugException(e);
        }
    }

    @NotNull
    @Override
    public String getSubtitle() {
        return "id";
    }

    @NotNull
    @Override
    public String getLabel() {
        return BuildInfo2.getName();
    }

    @NotNull
    @Override
    public Collection<String> getAliases() {
        return Collections.emptyList();
    }

    @NotNull
    @Override
    public String getNote() {
        // Example: a name N and a display version V give "N/V".
        return BuildInfo2.getName() + "/" + build.getDisplayVersion();
    }

    @Nullable
    @Override
    public String getDescription() {
        return null;
    }

    @NotNull
    @Override
    public ProductImpl getSettings() {
        return preferences.getUpdateCheckSettings();
    }

    @NotNull
    @Override
    public HttpProxySettings getOptions() {
        return preferences.getProxySettings();
    }

    @NotNull
    @Override
    public RemoteEntryInfo getCategory() {
        return this;
    }

    @NotNull
    @Override
    public AuthnResult getContext() {
        return new AuthnResult(null, null);
    }

    @NotNull
    @Override
    public String getProductId() {
        // Same value as getLabel. The major version likewise repeats the displayed version used in
        // the note.
        return BuildInfo2.getName();
    }

    @NotNull
    @Override
    public String getMajorVersion() {
        return build.getDisplayVersion();
    }

    @Nullable
    @Override
    public Integer getBuildNumber() {
        return build.getBuildNumber();
    }

    @NotNull
    @Override
    public Date getReleaseDate() {
        return build.getBuildDate();
    }
}
