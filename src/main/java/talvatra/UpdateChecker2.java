/*
 * Coordinates update checks and upgrades: manual and background checks for new versions, fetching
 * the latest build, and deciding whether a release may be installed. Both kinds of check submit an
 * UpdateChecker task to the Callbacks queue; the manual one passes a DialogDisplayer and
 * UpdateCheckResultListener, the background one a null displayer and CallbackAdapter. The
 * package-private helpers compare release info with the installed entry from
 * settings.getCategory() and with the license checker's onTimestamp. The static flags are read
 * from Settings once when the class loads.
 */
package talvatra;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.app.gui.SwtThreads;

public final class UpdateChecker2 {

    private static final Logger2 log = Loggers.getLogger("q.application.update");
    /**
     * The "updateCheck" setting falls back to "update-check", and to true if neither is set. Only
     * queueUpdateCheckWithParams reads it.
     */
    private static final boolean checkEnabled = Settings.getBoolean("updateCheck", Settings.getBoolean("update-check", true));
    /**
     * When true, the recently-checked test in queueUpdateCheckWithParams is skipped.
     */
    private static final boolean forceCheck = Settings.getBoolean("updateCheck.force", false);
    /**
     * When true, every upgradeToLatestBuild call is treated as forced.
     */
    private static final boolean alwaysUpgrade = Settings.getBoolean("updateCheck.alwaysUpgradeToLatestBuild", false);
    private final boolean enabled;

    @NotNull
    final Callbacks taskQueue;
    @NotNull
    final UpdateManager downloader;
    @NotNull
    final LayoutViewer licenseChecker;
    @NotNull
    private final SourceEntry settings;
    @NotNull
    final WorkspaceContext updateState;
    /**
     * Null when the configured URL is malformed.
     */
    @Nullable
    final URL latestBuildUrl;
    @Nullable
    final Date lastCheckDate;

    public UpdateChecker2(@NotNull LayoutViewer licenseChecker, @NotNull SourceEntry settings,
                          boolean enabled, @Nullable Date lastCheckDate,
                          @NotNull WorkspaceContext updateState, @NotNull Callbacks taskQueue,
                          String defaultBuildUrl) {
        this.settings = settings;
        this.enabled = enabled;
        this.updateState = updateState;
        this.lastCheckDate = lastCheckDate;
        this.licenseChecker = licenseChecker;
        this.taskQueue = taskQueue;

        // "updateCheck.latestBuildUrl" overrides the default. A malformed value is logged and
        // leaves latestBuildUrl null, so checkLatestBuild returns early and upgradeToLatestBuild
        // never schedules a fetch.
        String urlStr = Settings.getString("updateCheck.latestBuildUrl", defaultBuildUrl);
        URL url = null;
        try {
            url = new URL(urlStr);
        } catch (MalformedURLException e) {
            log.error("Invalid URL " + urlStr, e);
        }
        latestBuildUrl = url;
        this.downloader = new UpdateManager(settings.getCategory(), settings.getOptions(), taskQueue, settings.getContext());
    }

    public void checkForUpdates(@NotNull AuthenticationPrompt prompt, @NotNull DialogDisplayer displayer) {
        // Must run on the SWT thread.
        SwtThreads.checkSwtThread();
        // A manual check looks only at the instance flag; checkEnabled and the recent-check test
        // apply only to queued background checks.
        if(!this.enabled) {
            Dialogs.showQuestion("Update Check", "Update Check has been disabled in the system properties.",
                    "Please contact your administrator.", false, displayer);
        } else {
            ProductImpl product = this.settings.getSettings();
            taskQueue.submit(UpdateChecker.create(true, ProxyConnector.defaultConfig, prompt, Collections.emptyMap(),
                    new UpdateCheckResultListener(this, displayer, product, prompt), this.settings, displayer));
        }
    }

    public void queueUpdateCheck(@NotNull Callbacks taskQueue, @NotNull AuthenticationPrompt prompt) {
        queueUpdateCheckWithParams(taskQueue, prompt, Collections.emptyMap());
    }

    public void queueUpdateCheckWithParams(@NotNull Callbacks taskQueue, @NotNull AuthenticationPrompt prompt, @NotNull Map params) {
        // Both the instance flag and the checkEnabled setting must be true; otherwise nothing is
        // logged or submitted.
        if (enabled && checkEnabled) {
            log.info("Checking for new version");

            RemoteEntryInfo entryInfo = settings.getCategory();
            ProductImpl product = settings.getSettings();
            settings.getOptions();

            boolean notConfigured = !entryInfo.hasBuild();
            // Skipped only when the product mode is NONE and the installed entry has no build;
            // either condition alone still allows a check.
            if (product.getMode() == OutputMode.NONE && notConfigured) {
                log.info("  ... disabled.");
            } else {
                if (!forceCheck && product.isCheckedRecently(entryInfo)) {
                    log.info("  ... last check too early.");
                } else {
                    log.info("  ... connecting.");
                    // No displayer is passed, so results arrive through CallbackAdapter on the
                    // given task queue.
                    taskQueue.submit(UpdateChecker.create(false, ProxyConnector.defaultConfig, prompt, params,
                            new CallbackAdapter(this, taskQueue, product, prompt), this.settings, null));
                }
            }
        }
    }

    public void checkLatestBuild(@NotNull AuthenticationPrompt prompt, DialogDisplayer displayer) {
        SwtThreads.checkSwtThread();
        if (latestBuildUrl == null) {
            log.error("No latest build URL configured.");
            return;
        }
        ProductImpl product = settings.getSettings();
        taskQueue.submit(new LatestBuildTask(this, product, prompt, displayer));
    }

    public void upgradeToLatestBuild(boolean force, @NotNull AuthenticationPrompt authenticationPrompt) {
        force = force || alwaysUpgrade;
        if (latestBuildUrl != null && force) {
            // The latest build is scheduled only when a URL exists and the upgrade is forced. The
            // CallbackRunnable is submitted in every case and receives the final force value.
            downloader.scheduleNextFetch(new BuildConfig(latestBuildUrl, 0));
        }
        ProductImpl product = settings.getSettings();
        taskQueue.submit(new CallbackRunnable(this, force, product, authenticationPrompt));
    }

    @NotNull
    String describeUpgrade(@NotNull ReleaseInfo info) {
        String signature = info.getSignature();
        if (signature != null) {
            return signature;
        } else {
            String version = info.getVersion();
            Date releaseDate = info.getReleaseDate();
            if (!licenseChecker.onTimestamp(version, releaseDate)) {
                return "An upgrade to this version is not covered by your license.";
            } else {
                int buildNumber = info.getBuildNumber();
                String name = info.getName();
                return "Version " + name + ", build #" + buildNumber + " is available.";
            }
        }
    }

    @Nullable
    BuildConfig fetchUpgradeInfo(ReleaseInfo info) {
        BuildConfig config = info.getConfig();
        String name = info.getName();
        if (config == null) {
            log.warn("No update-info specified for \'" + name + "\'.");
            return null;
        } else {
            int installedBuildNumber = info.getBuildNumber();
            Integer installedBuildNr = settings.getCategory().getBuildNumber();
            // A null installed build number marks a local build, which is never upgraded.
            if (installedBuildNr == null) {
                log.warn("Can\'t upgrade a local build.");
                return null;
            } else if (installedBuildNr >= installedBuildNumber) {
                log.warn("Won\'t fetch older build \'" + name + "\'.");
                return null;
            } else {
                String version = info.getVersion();
                Date releaseDate = info.getReleaseDate();
                if (!licenseChecker.onTimestamp(version, releaseDate)) {
                    log.warn("Upgrade to version \'" + name + "\' is not convered by license due to major date.");
                    return null;
                } else {
                    return config;
                }
            }
        }
    }

    /**
     * Allows a major upgrade only with a config, a different major version, a strictly later
     * release date and license coverage. Objects.equals treats two null versions as identical, and
     * an equal release date counts as not later.
     */
    boolean canUpgradeMajor(MajorInfo info) {
        if (info.getConfig() == null) {
            log.warn("No update-info specified for \'" + info.getVersion() + "\'.");
            return false;
        } else {
            String infoVersion = info.getVersion();
            RemoteEntryInfo entryInfo = settings.getCategory();
            String entryVersion = entryInfo.getMajorVersion();
            if (Objects.equals(infoVersion, entryVersion)) {
                log.warn("Won\'t upgrade to identical major version.");
                return false;
            } else {
                Date infoReleaseDate = info.getReleaseDate();
                Date entryReleaseDate = entryInfo.getReleaseDate();
                if (!infoReleaseDate.after(entryReleaseDate)) {
                    log.warn("Can\'t upgrade a major version which was released earlier than this verion.");
                    return false;
                } else if (!licenseChecker.onTimestamp(infoVersion, infoReleaseDate)) {
                    log.warn("Upgrade to major version \'" + infoVersion + "\' is not convered by license.");
                    return false;
                } else {
                    return true;
                }
            }
        }
    }

    @Nullable
    String appendReferrer(@Nullable URL url) {
        return url == null ? null : buildReferrerUrl(url);
    }

    String buildReferrerUrl(URL url) {
        String externalForm = url.toExternalForm();
        // 35 is the '#' character, so this finds where the fragment starts.
        int hashIndex = externalForm.indexOf(35);
        StringBuilder builder = new StringBuilder();
        builder.append(hashIndex < 0 ? externalForm : externalForm.substring(0, hashIndex));
        // The '?' test runs on the whole string, including the fragment.
        builder.append(externalForm.contains("?") ? "&" : "?");
        builder.append("referrer=program&edition=");
        builder.append(LogFormat.escape(settings.getLabel(), true));
        if(hashIndex >= 0) {
            builder.append(externalForm.substring(hashIndex));
        }

        return builder.toString();
    }

    @NotNull
    static String describeLicense(@Nullable Date releaseDate, MajorInfo majorInfo, LayoutViewer licenseChecker) {
        if(releaseDate == null) {
            return "Please upgrade to this new version.";
        } else if(licenseChecker.onTimestamp(majorInfo.getVersion(), majorInfo.getReleaseDate())) {
            return "You may upgrade to this new version for free.";
        } else {
            return "Note that this is a major new version, but your free upgrade period has already expired. You are welcome to evaluate the new version for free. If you like it, you may purchase an update license for a reduced price.";
        }
    }

    @NotNull
    static String describeNewVersion(ReleaseInfo releaseInfo) {
        // A non-null checksum is returned as the message; otherwise a default text built from
        // BuildInfo2.getVersion() is used.
        String checksum = releaseInfo.getChecksum();
        return checksum != null ? checksum : "A new version of " + BuildInfo2.getVersion() + " is available.";
    }
}
