/*
 * Listens to one latest-build check and shows its outcomes over the owner's monitor. Accepting a
 * version and release date is left to licenseChecker. Build numbers and version ranges are
 * ignored, and onOpen reuses the fetched-build message with installationUpdate forced to true.
 */
package talvatra;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

/**
 * Reports the outcome of a latest-build check to the user. Whatever it shows is recorded in
 * shown[0], so that the check reports "no newer build" only when nothing else was said. A build
 * that is not newer than the local one is no error and shows nothing here.
 */
class UpdateCallback2 implements UpdateListener {
    final UpdateCheckRunnable owner;
    final LayoutViewer licenseChecker;
    /**
     * One-element array shared with the caller. The caller owns it and reads index 0 after the
     * callbacks have run, so a flag set here reaches it without a return value.
     */
    final boolean[] shown;

    UpdateCallback2(UpdateCheckRunnable owner, LayoutViewer licenseChecker, boolean[] shown) {
        this.owner = owner;
        this.licenseChecker = licenseChecker;
        this.shown = shown;
    }

    /**
     * Continues only with a build whose version and release date the license covers.
     */
    @Override
    public boolean onTimestamp(@NotNull String version, Date releaseDate) {
        return licenseChecker.onTimestamp(version, releaseDate);
    }

    @Override
    public void onNumber(@NotNull String name, int installedNumber) {
    }

    @Override
    public void onVersionRange(@NotNull String name, int sourceBuild, int targetBuild) {
    }

    /**
     * The build was fetched; it becomes active on the next start, which may also update the
     * installation.
     */
    @Override
    public void onInstall(@NotNull String name, @NotNull String version, int build, boolean installationUpdate) {
        // The flag is set before the dialog, so it is recorded even if showing the dialog fails.
        shown[0] = true;
        // Only name and build go into the text. For example, build 512 with name "3.1" gives
        // "Build #512 of version 3.1 has been fetched.", and the detail line then depends on
        // installationUpdate.
        Dialogs.showQuestion(UpdateCheckStrings.checkLatestBuildText(),
                "Build #" + build + " of version " + name + " has been fetched.",
                installationUpdate
                        ? "It requires an update of your installation which will be performed on the next start."
                        : "It will be used on the next start.",
                false, owner.monitor);
    }

    @Override
    public void onError(@NotNull UpdateFailure error, String message, String details) {
        // An identical or newer local build returns before the flag is set, so shown[0] stays
        // false unless something else was shown.
        if (error == UpdateFailure.LOCAL_BUILD_IDENTICAL || error == UpdateFailure.LOCAL_BUILD_MORE_RECENT) {
            return;
        }
        // Every other failure is shown, using the message and details exactly as they were passed
        // in.
        shown[0] = true;
        Dialogs.showMessage(UpdateCheckStrings.checkLatestBuildText(), message, details, false, owner.monitor);
    }

    /**
     * A fetched upgrade is ready and will be installed on the next start.
     */
    @Override
    public void onOpen(@NotNull String version, @NotNull String major, int buildNumber) {
        // version lands in onInstall's name and major in its version. Only name is shown, so the
        // text names this version, and the forced true always adds the installation-update note.
        onInstall(version, major, buildNumber, true);
    }
}
