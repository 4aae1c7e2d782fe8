/*
 * Receives update-check events through LayoutViewer and turns each into a published notification,
 * or a dialog for installation failures. The notifications and tasks it creates keep a reference
 * back to it and read its restarter, changelog URL, download base URL and workspace context, so
 * those fields are shared state. Check results go through showCheck, which maps its parameters
 * onto UpdateCheckNotification; downloads produce start, restart and problem notifications.
 */
package talvatra;

import java.util.Date;

import com.miratra.app.gui.SwtThreads;
import org.jetbrains.annotations.Nullable;

public final class UpdateNotifier implements LayoutViewer {
    public UpdateNotifier(NotificationService notificationService, Restarter restarter, String changelogUrl, String downloadBaseUrl, WorkspaceContext connection, License updateState) {
        // changelogUrl and downloadBaseUrl are not checked and may be null; RestartNotification
        // and onInstall test them before use.
        if (notificationService == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (restarter == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        if (connection == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
        }
        if (updateState == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
        }
        context = notificationService;
        this.restarter = restarter;
        this.changelogUrl = changelogUrl;
        this.downloadBaseUrl = downloadBaseUrl;
        this.connection = connection;
        this.updateState = updateState;
    }

    @Override
    public void openProgressDialog(int newBuild, String releaseType, String changeLogTitle, String changeLogUrl, Runnable onFetchClicked, ProductImpl listener) {
        if (releaseType == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        if (listener == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
        }
        // Trace: build 42 gives id update-check-version, text 42, message releaseType, summary
        // changeLogTitle, no details, Open Browser for changeLogUrl and Download Now running
        // onFetchClicked.
        showCheck("version", String.valueOf(newBuild), releaseType, changeLogTitle, null, changeLogUrl, onFetchClicked, null);
    }

    @Override
    public void openLayoutDialog(String releaseType, String changeLogTitle, String changeLogUrl, String feedback, String url, ProductImpl listener) {
        if (releaseType == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (changeLogTitle == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        if (changeLogUrl == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }
        if (feedback == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        }
        if (listener == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
        }
        // Mapped as id update-check-major, no text, message changeLogTitle, summary changeLogUrl,
        // details feedback and a browser button for url; no download button or close action.
        showCheck("major", null, changeLogTitle, changeLogUrl, feedback, url, null, null);
    }

    @Override
    public void openConfirmDialog(String revision, String message, String revisionDetails, String url, ProductImpl listener) {
        if (revision == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (message == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        if (revisionDetails == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }
        if (listener == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
        }
        // The ShowInfoTask becomes onClose, so dismissing this notification records revision as
        // known info on listener.
        showCheck("info", revision, message, revisionDetails, null, url, null, new ShowInfoTask(this, listener, revision));
    }

    @Override
    public void openEntryDialog(RepositoryDescriptor survey, ProductImpl listener) {
        if (survey == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (listener == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        // The id embeds the survey base name, so a survey named feedback gets survey-feedback; the
        // survey label becomes the message.
        new SurveyNotification(this, "survey-" + survey.getBaseName(), null, survey.getLabel(), NotificationSeverity.INFO, null, false, context, survey, listener).publish();
    }

    @Override
    public boolean onTimestamp(String currentBuild, Date currentTime) {
        if (currentBuild == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (currentTime == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        Date freeUntil = updateState.getFreeUpdatesUntil();
        // True when no free-update end date exists or currentTime is not past it; an end date of
        // day 10 with a current time of day 11 gives false, while day 10 itself gives true.
        return freeUntil == null || !currentTime.after(freeUntil);
    }

    @Override
    public void onNumber(String label, int totalSize) {
        if (label == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // For label 2.1 and totalSize 512 the id is update-fetch-2.1 and the message reads Started
        // downloading version 2.1 (build 512).
        new DownloadStartedNotification(this, "update-fetch-" + label, "start", "Started downloading version " + label + " (build " + totalSize + ").", NotificationSeverity.INFO, null, true, context).publish();
    }

    @Override
    public void onVersionRange(String increment, int startBytes, int totalSize) {
        if (increment == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
    }

    @Override
    public void onOpen(String newBuild, String version, int oldBuild) {
        if (newBuild == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (version == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        // The id uses newBuild while the message names oldBuild.
        new NewVersionRequiredNotification(this, "update-required-" + newBuild, "start", "Build " + oldBuild + " requires a manual update.", NotificationSeverity.INFO, null, true, context).publish();
    }

    @Override
    public void onInstall(String version, String binary, int fileSize, boolean writable) {
        if (version == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (binary == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        // Without a download base URL no RestartDownloadTask is queued; the task runs on the
        // workspace view's executor with fileSize as its build number.
        if (downloadBaseUrl != null) {
            connection.getView().execute(new RestartDownloadTask(this, fileSize));
        }
        // Reuses the update-fetch- prefix from onNumber, so a matching version string gives the
        // same id as the started-download notification.
        new RestartNotification(this, "update-fetch-" + version, "success", "Successfully downloaded version " + version + " (build " + fileSize + ").", NotificationSeverity.INFO, null, true, context).publish();
        restarter.startMonitoring("The downloaded program update should be applied now.");
    }

    @Override
    public void onError(UpdateFailure failure, String expected, String actual) {
        if (failure == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (expected == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        if (actual == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }
        // Only these two failure kinds open a dialog showing expected and actual text; every other
        // kind becomes a warning notification.
        if (failure == UpdateFailure.INSTALLATION_BROKEN || failure == UpdateFailure.INSTALLATION_COULD_NOT_BE_UPDATED) {
            Dialogs.showDialog(UpdateCheckStrings.checkNewVersionText(), expected, actual, true, SwtThreads.getIdleTasks().getDefaultDisplayer());
        } else {
            // The id ends in the current time in milliseconds, so successive problems usually get
            // different ids; actual is the text the notification renders.
            new ProblemNotification(this, "update-fetch-problem-" + System.currentTimeMillis(), null, expected, NotificationSeverity.WARNING, null, true, context, actual).publish();
        }
    }

    /**
     * forceInclude becomes the id suffix; the remaining parameters pass through in order as text,
     * message, summary, details, browser URL, download action and close action.
     */
    private void showCheck(String forceInclude, @Nullable String component, String resolutionDialog, String resolutionQuery, final String installInstructions, final String changelogUrl, Runnable resolutionDialogParent, Runnable parent) {
        if (forceInclude == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        new UpdateCheckNotification(this, "update-check-" + forceInclude, component, resolutionDialog, NotificationSeverity.INFO, null, true, context, resolutionQuery, installInstructions, changelogUrl, resolutionDialogParent, parent).publish();
    }

    /**
     * Shared logger; RestartDownloadTask writes its connection failures here.
     */
    static final Logger2 LOG = Loggers.getLogger("sc.updateCheck");
    /**
     * Passed as the NotificationController argument to every notification this class creates.
     */
    private final NotificationService context;
    /**
     * Read by RestartNotification to choose the button label and to restart.
     */
    final Restarter restarter;
    final String changelogUrl;
    final String downloadBaseUrl;
    /**
     * Supplies proxy paths and resolution to RestartDownloadTask, the view executor to onInstall
     * and the connection handed to SurveyDialog.
     */
    final WorkspaceContext connection;
    /**
     * Read only by onTimestamp, for the free-updates end date.
     */
    private final License updateState;
}
