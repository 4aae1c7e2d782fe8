/*
 * Runs a per-major-version update cycle through small marker files in the major directory. A
 * schedule file holds the control-file URL and a due time. fetchUpdate downloads and vets the
 * control file, then stages it as fetching-<build> next to a fetch file naming that build.
 * startScheduledFetch turns those files into a FetchTask run by the task scheduler. installUpgrade
 * copies the control file into place and either writes the new build number or reports that an
 * installation upgrade is needed, while the upgrade and fetch-upgrade files carry such an upgrade
 * across restarts. Failures pile up in fetch-failures until more than three abort the fetch.
 */
package talvatra;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.app.gui.SwtThreads;

/**
 * Manager of updates for installation. Handles fetching and installation of updates.
 */
public class UpdateManager {
  private static final Logger2 log = Loggers.getLogger("q.application.update");

  /**
   * Read once when the class loads; when true, downloadControlFile goes on to fetch a control file
   * whose build equals the local build instead of reporting it as identical.
   */
  public static final boolean forceFetchSameBuild = Settings.getBoolean("updateCheck.forceFetchSameBuild", false);
  /**
   * When true, isUpdateApplicable also treats a compared build equal to the local build as needing
   * an installation upgrade.
   */
  public static final boolean forceUpgradeToSameBuild = Settings.getBoolean("updateCheck.forceUpgradeToSameBuild", false);
  /**
   * When true, cleanUpOldBuilds leaves repository files of the installation build out of the keep
   * set once the installed copy's checksum matches the control entry, so they are deleted.
   */
  public static final boolean cleanUpInstallationBuildSources = Settings.getBoolean("updateCheck.cleanUpInstallationBuildSources", true);

  /**
   * Build running now; its major version picks the directory for the schedule, upgrade and
   * fetch-upgrade files, and a null build number marks a local build that is never updated.
   */
  private final RemoteEntryInfo localBuild;
  private final HttpProxySettings connectionSettings;
  /**
   * Executes the FetchTask created in startScheduledFetch.
   */
  final Callbacks taskScheduler;
  /**
   * Passed to the two-argument ControlFile.parse whenever a control file is downloaded or read
   * back.
   */
  private final AuthnResult version;

  /**
   * Task now downloading, or null; replaced under this object's monitor in startScheduledFetch and
   * cleared by clearCurrentFetch only while it still matches.
   */
  @Nullable
  private FetchTask currentFetch;

  /**
   * Appends a dash and a platform tag, e.g. a URL ending in /latest becomes /latest-win on
   * Windows; anything neither Windows nor Mac gets gen.
   */
  @NotNull
  public static String withPlatformSuffix(@NotNull String url) {
    String platform;
    if (SystemInfo.isWindows()) {
      platform = "win";
    } else if (SystemInfo.isMac()) {
      platform = "osx";
    } else {
      platform = "gen";
    }
    return url + '-' + platform;
  }

  public UpdateManager(@NotNull RemoteEntryInfo localBuild, @NotNull HttpProxySettings connectionSettings, @NotNull Callbacks taskScheduler, @NotNull AuthnResult version) {
    this.localBuild = localBuild;
    this.connectionSettings = connectionSettings;
    this.taskScheduler = taskScheduler;
    this.version = version;
  }

  /**
   * Records when the next fetch is due and from where. The due time is now plus a random share of
   * the maximum delay, e.g. a maximum of 3600 seconds gives a time between 0 and 3599999 ms ahead.
   * An existing schedule with an earlier time wins, so repeated calls never push a due check
   * later. IO errors, including a schedule with fewer than two lines or a non-numeric time, are
   * only logged.
   */
  public synchronized void scheduleNextFetch(@NotNull final BuildConfig buildConfig) {
    try {
      String major = this.localBuild.getMajorVersion();
      
      // Create necessary directories
      FileUtils3.forceMkdirs(Bootstrap.getMajorDirectory(BuildInfo2.getName(), BuildInfo2.getUrl(), major));
      FileUtils3.forceMkdirs(Bootstrap.getRepositoryDirectory(BuildInfo2.getName(), BuildInfo2.getUrl()));
      
      // Calculate random delay within update interval
      long updateDelay = (System.currentTimeMillis() + (int)(Math.random() * buildConfig.getMaxDelaySeconds() * 1000.0D));
      
      // Check if we have an existing schedule that should be respected
      File existingSchedule = getScheduleFile(major);
      // The second line is the due time in epoch milliseconds; the URL on the first line is
      // replaced by the one from buildConfig.
      if (existingSchedule.isFile()) {
        updateDelay = Math.min(parseTimestamp(readLines(existingSchedule, 2).get(1)), updateDelay);
      }

      // Write new schedule
      String url = withPlatformSuffix(buildConfig.getUrl().toExternalForm());
      // Two lines, URL then due time, in the order fetchUpdate and the check above read them back.
      writeLines(getScheduleFile(major), new String[] { url, String.valueOf(updateDelay) });
    } catch (IOException e) {
      log.error(e.getMessage(), e);
    }
  }

  // Public interface to fetch updates - handles both scheduled and user-initiated checks
  public synchronized boolean fetchUpdate(boolean neverSkip, boolean considerUpgrades, @NotNull AuthenticationPrompt authPrompt, @NotNull UpdateListener updateListener, DialogDisplayer dialogDisplayer) {
    // The control-file download below runs on the calling thread, so this must not be the SWT
    // thread. Returns false only when the control file was refused or could not be fetched or
    // read; a resumed fetch, a missing schedule and a deferred check all return true.
    SwtThreads.checkNotSwtThread();
    
    // If we're not forcing a check and can continue where we left off, do that
    if (!neverSkip && startScheduledFetch(updateListener, authPrompt)) {
      log.info("Fetch resumed.");
      return true;
    }

    // With no fetch to resume, the schedule file decides whether and when a new control file is
    // downloaded.
    File scheduleFile = getScheduleFile(this.localBuild.getMajorVersion());
    if (!scheduleFile.isFile()) {
      log.info("No version configured for fetching.");
      return true;
    }

    try {
      // Read update URL and schedule from file
      List<String> scheduleData = readLines(scheduleFile, 2);
      URL updateUrl = new URL(scheduleData.get(0));
      
      // A forced check ignores the due time and downloads at once.
      if (!neverSkip) {
        long scheduledTime = parseTimestamp(scheduleData.get(1));
        long currentTime = System.currentTimeMillis();
        
        // If not time to check yet, schedule for later
        if (scheduledTime > currentTime) {
          // Remaining wait in milliseconds, e.g. due at 10000 with now at 7000 gives 3000.
          long waitTime = scheduledTime - currentTime;
          (new DelayedFetch(this, waitTime, false, considerUpgrades, authPrompt, updateListener, dialogDisplayer)).start();
          return true;
        }
      }

      // Try to download the update
      if (!downloadControlFile(updateUrl, considerUpgrades, authPrompt, updateListener, dialogDisplayer)) {
        // The schedule is consumed whether the download is refused or fails, so nothing is fetched
        // again until a new schedule is written.
        deleteFile(scheduleFile);
        return false;
      }
    } catch (IOException e) {
      // Handle download/IO errors
      log.error(e.getMessage(), e);
      deleteFile(scheduleFile);
      String errorDetails;
      // For an unknown host the exception message carries the host name.
      if (e instanceof UnknownHostException) {
        errorDetails = "Could not reach server " + e.getMessage() + ".";
      } else {
        errorDetails = "Details: " + e.getMessage();
      }
      updateListener.onError(UpdateFailure.FETCH_INITIALIZATION_FAILED, "Initializing upgrade failed.", errorDetails);
      return false;
    }

    // Clean up and start the actual fetch
    deleteFile(scheduleFile);
    // After a successful download the fetch file exists, so this call picks it up and launches the
    // FetchTask; its result is ignored.
    startScheduledFetch(updateListener, authPrompt);
    return true;
  }

  /**
   * Returns the name and build of an installation upgrade recorded in the upgrade file while it
   * still applies, else null. A missing control file, an unreadable record or an upgrade that no
   * longer applies deletes the upgrade file, so it is not reported again.
   */
  @Nullable
  public AuthnResult readPendingVersion() {
    File upgradeFile = getUpgradeFile();
    if (!upgradeFile.isFile()) {
      return null;
    }
    try {
      UpgradeRecord record = readUpgradeControl();
      String major = (String)record.first();
      String name = (String)record.second();
      File majorDir = Bootstrap.getMajorDirectory(BuildInfo2.getName(), BuildInfo2.getUrl(), major);
      int buildNumber = ((Integer)record.third()).intValue();
      boolean needsRestart = ((Boolean)record.fourth()).booleanValue();
      File controlFile = Bootstrap.getControlFile(majorDir, buildNumber);
      
      if (!controlFile.isFile()) {
        log.error("Control file '" + controlFile + "' does not exist.");
        deleteFile(upgradeFile);
        return null;
      }
      
      // Check if the update is still applicable to current version
      ControlFile control = readControlFile(controlFile, this.version);
      // The recorded flag is passed as considerUpgrades: true compares the local build with the
      // target build, false with the control file's installation build number.
      if (isUpdateApplicable(needsRestart, buildNumber, control.getInstallationBuildNumber(), major)) {
        return new AuthnResult(name, buildNumber);
      }
      
      // Update no longer applicable, clean up
      deleteFile(upgradeFile);
    } catch (IOException e) {
      log.warn(e.getMessage());
      deleteFile(upgradeFile);
    }
    return null;
  }

  // Actually perform the installation of a downloaded update
  void installUpgrade(@NotNull File updateFile, @NotNull ControlFile controlFile, @NotNull UpdateListener updateListener) {
    // Applies a downloaded build. The control file is copied to its final name before anything
    // else is decided, so even the installation-upgrade path leaves it where readPendingVersion
    // and resumeUpgrade look for it. Each error path reports INSTALLATION_COULD_NOT_BE_UPDATED and
    // returns.
    int buildNumber = controlFile.getBuildNumber();
    String name = controlFile.getVersion();
    String major = controlFile.getMajorVersion();
    File versionDir = Bootstrap.getMajorDirectory(BuildInfo2.getName(), BuildInfo2.getUrl(), major);
    String errorTitle = "Your " + BuildInfo2.getName() + " installation could not be updated.";
    String errorMessage = "If this problem persists after restarting, please completely uninstall " + BuildInfo2.getName() + " and download and install the latest version from the website.";
    
    try {
      // Put the downloaded control file at its final location
      FileUtils3.copyFile(updateFile, Bootstrap.getControlFile(versionDir, buildNumber));
      // Deleting only after a successful copy means a failed copy leaves the download in place.
      FileUtils3.forceDelete(updateFile);
    } catch (IOException e) {
      log.error(e.getMessage(), e);
      updateListener.onError(UpdateFailure.INSTALLATION_COULD_NOT_BE_UPDATED, errorTitle, errorMessage);
      return;
    }

    // Check if we need installation upgrade or can update right away
    if (isUpgradeNeeded(controlFile, false) || readPendingVersion() != null) {
      // Installation upgrade needed - will happen on next restart
      deleteFile(getFetchFile(major));
      // With false, isUpgradeNeeded compares the local build against the control file's
      // installation build number, so this path runs when the installation is older than the build
      // requires or a pending upgrade record still applies. The fetch markers are cleared, but no
      // build number is written.
      deleteFile(getFetchFailuresFile(major));
      deleteFile(getFetchUpgradeFile());
      log.info("Upgrade to version " + name + "(build " + buildNumber + ") requires installation update.");
      // The last argument is true here and false after a normal update.
      updateListener.onInstall(name, major, buildNumber, true);
      return;
    }

    // We can update normally
    File currentDir = Bootstrap.getBuildFile(versionDir);
    // The current build file is backed up before it is overwritten, and the backup is deleted only
    // after success.
    File backupDir = Bootstrap.getBuildBackupFile(versionDir);
    try {
      // Copy current build file to backup
      if (currentDir.isFile()) {
        FileUtils3.copyFile(currentDir, backupDir);
      }
    } catch (IOException e) {
      log.error(e.getMessage(), e);
      updateListener.onError(UpdateFailure.INSTALLATION_COULD_NOT_BE_UPDATED, errorTitle, errorMessage);
      return;
    }

    try {
      // Make the new version active
      Bootstrap.writeBuildNumber(currentDir, buildNumber);
    } catch (IOException e) {
      log.error(e.getMessage(), e);
      // A failed write deletes the build file; the backup made above stays.
      deleteFile(currentDir);
      updateListener.onError(UpdateFailure.INSTALLATION_COULD_NOT_BE_UPDATED, errorTitle, errorMessage);
      return;
    }

    // Clean up update files
    deleteFile(getFetchFile(major));
    deleteFile(getFetchFailuresFile(major));
    deleteFile(getFetchUpgradeFile());
    deleteFile(backupDir);

    log.info("Upgrade to version " + name + "(build " + buildNumber + ") successful.");
    updateListener.onInstall(name, major, buildNumber, false);
  }

  /**
   * Appends one line, "build (path): reason", to fetch-failures and then rereads the whole file to
   * count the entries. Up to three recorded failures only report FETCH_DELAYED. A fourth, or any
   * IO error while recording, falls through to abortFetch.
   */
  void recordFailure(@NotNull File controlFile, @NotNull ControlFile control, @NotNull String failureReason, @NotNull UpdateListener listener) {
    try {
      // Record the failure
      File failureFile = getFetchFailuresFile(this.localBuild.getMajorVersion());
      try (PrintWriter writer = new PrintWriter(new FileWriter(failureFile, true))) {
        writer.println(control.getBuildNumber() + " (" + controlFile + "): " + failureReason);
      }
      
      // Read all failures
      List<String> failures = new ArrayList<String>();
      try (BufferedReader reader = new BufferedReader(new FileReader(failureFile))) {
        String line = reader.readLine();
        while (line != null) {
          failures.add(line);
          line = reader.readLine();
        }
      }
      
      // If we haven't failed too many times, just delay
      if (failures.size() <= 3) {
        listener.onError(UpdateFailure.FETCH_DELAYED, "Update has been postponed due to problems.", "The Update will be resumed later.");
        return;
      }
      
      log.error("Aborting due to too many failures:");
      for (String line : failures) {
        log.error("  " + line);
      }
    } catch (IOException e) {
      log.error(e);
    }
    
    abortFetch(controlFile, listener);
  }

  /**
   * Deletes the given control file and every fetch and upgrade marker, so neither
   * startScheduledFetch nor resumeUpgrade finds anything to continue, then reports FETCH_ABORTED.
   * Deletions that fail are only logged. The schedule file is left alone.
   */
  void abortFetch(@NotNull File controlFile, @NotNull UpdateListener listener) {
    // Clean up all files related to the update
    deleteFile(controlFile);
    deleteFile(getFetchFile(this.localBuild.getMajorVersion()));
    deleteFile(getFetchFailuresFile(this.localBuild.getMajorVersion()));
    deleteFile(getFetchUpgradeFile());
    deleteFile(getUpgradeFile());
    
    listener.onError(UpdateFailure.FETCH_ABORTED, "Update has been aborted.", "Try to restart " + BuildInfo2.getName() + " and invoke Check for New Version again."
    );
  }

  /**
   * The identity check keeps a newer task installed by startScheduledFetch from being cleared by
   * an older one.
   */
  void clearCurrentFetch(FetchTask fetchTask) {
    synchronized (this) {
      if (this.currentFetch == fetchTask) {
        this.currentFetch = null;
      }
    }
  }

  /**
   * Reopens an installation upgrade from the upgrade file by passing its version, major and build
   * to the notifier, and returns true only then. An unreadable record, a missing or unparsable
   * control file, or an upgrade that no longer applies deletes the upgrade file. When
   * Bootstrap.hasChecksums is false, the file is kept and false is returned.
   */
  public boolean resumeUpgrade(@NotNull ProgressNotifier notifier) {
    File upgradeFile = getUpgradeFile();
    if (!upgradeFile.isFile()) {
      return false;
    }

    log.info("Resuming upgrade for upgrade-file '" + upgradeFile + "'.");
    String major;
    int buildNumber;
    boolean needsRestart;
    try {
      UpgradeRecord record = readUpgradeControl();
      major = (String)record.first();
      buildNumber = ((Integer)record.third()).intValue();
      needsRestart = ((Boolean)record.fourth()).booleanValue();
    } catch (IOException | NumberFormatException e) {
      log.error(e.getMessage(), e);
      deleteFile(upgradeFile);
      return false;
    }

    File versionDir = Bootstrap.getMajorDirectory(BuildInfo2.getName(), BuildInfo2.getUrl(), major);
    File controlFile = Bootstrap.getControlFile(versionDir, buildNumber);
    if (!controlFile.isFile()) {
      log.error("Control file '" + controlFile + "' does not exist.");
      deleteFile(upgradeFile);
      return false;
    }

    ControlFile control;
    try {
      control = readControlFile(controlFile, this.version);
    } catch (IOException e) {
      log.error(e.getMessage(), e);
      deleteFile(upgradeFile);
      return false;
    }

    // Check if update is still applicable
    if (!isUpgradeNeeded(control, needsRestart)) {
      // The recorded flag, written from allowUpgrade in downloadControlFile, selects whether the
      // target or the installation build number is compared.
      deleteFile(upgradeFile);
      return false;
    }

    // Installation needs upgrade but we can't do it
    if (!Bootstrap.hasChecksums()) {
      log.error("An upgrade has been scheduled, but the installation can't be upgraded.");
      return false;
    }

    // Show update dialog to user
    notifier.onOpen(control.getVersion(), major, control.getBuildNumber());
    return true;
  }

  // Download control file from server and prepare for update
  private boolean downloadControlFile(@NotNull URL controlFileUrl, boolean allowUpgrade, @NotNull AuthenticationPrompt authPrompt, @NotNull UpdateListener updateListener, DialogDisplayer dialogDisplayer) throws IOException {
    // Try to download the control file
    byte[] controlFileData;
    // Downloads and vets a control file, then stages it: the bytes go to fetching-<build> and the
    // fetch file gets the build number that startScheduledFetch reads next. Refusals report
    // through the listener and return false, while IO errors propagate to fetchUpdate. A cancelled
    // download becomes an IOException, so fetchUpdate reports it like any other failure.
    try {
      controlFileData = fetchControlFile(authPrompt, this.connectionSettings, controlFileUrl, dialogDisplayer);
    } catch (ProgressCancelledException e) {
      log.warn(e.getMessage(), e);
      throw new IOException("Update cancelled.");
    }

    // Parse the control file
    ControlFile control = ControlFile.parse(new ByteArrayInputStream(controlFileData), this.version);
    int buildNumber = control.getBuildNumber();
    
    // Check if update is possible and needed
    Integer localBuildNumber = this.localBuild.getBuildNumber();
    // A null build number marks a local build, which has nothing to compare against.
    if (localBuildNumber == null) {
      updateListener.onError(UpdateFailure.LOCAL_BUILD_NO_BUILDNUM, "This is a local build.", "No new version can be fetched for a local build.");
      return false;
    }

    // Skip if local build is newer or up to date
    if (control.getBuildNumber() <= localBuildNumber.intValue()) {
      // Example: local 120 with remote 118 is refused as obsolete, and remote 120 is refused
      // unless forceFetchSameBuild is set; remote 121 goes on.
      if (control.getBuildNumber() < localBuildNumber.intValue()) {
        log.warn("Won't fetch obsolete build " + buildNumber + ".");
        updateListener.onError(UpdateFailure.LOCAL_BUILD_MORE_RECENT, "The latest update won't be fetched.", "The local build (" + localBuildNumber + ") is more recent than the latest update (" + control.getBuildNumber() + ").");
        return false;
      }
      if (!forceFetchSameBuild) {
        log.warn("Won't fetch identical build.");
        updateListener.onError(UpdateFailure.LOCAL_BUILD_IDENTICAL, "The latest update won't be fetched.", "The local build (" + localBuildNumber + ") is identical to the latest update (" + control.getBuildNumber() + ").");
        return false;
      }
    }

    // Check if upgrade is needed and allowed
    boolean upgradeNeeded = isUpgradeNeeded(control, allowUpgrade && Bootstrap.hasChecksums());
    String major = control.getMajorVersion();
    String name = control.getVersion();

    // The target build itself is compared only when upgrades are allowed and the installation has
    // checksums; otherwise the control file's installation build number is compared, so a build
    // needing a newer installation is still flagged.
    if (upgradeNeeded) {
      // Can't upgrade if installation can't be upgraded
      if (!Bootstrap.hasChecksums()) {
        log.warn("Can't fetch " + buildNumber + " because it requires an installation upgrade.");
        updateListener.onError(UpdateFailure.UPGRADE_REQUIRED, "The latest build can't be fetched.", "Build " + buildNumber + " requires an upgrade of your installation at " + Bootstrap.getInstallRoot() + ".\n\nPlease get the latest build from the website and install manually.");
        return false;
      }

      // Check if upgrade is covered by license
      if (!updateListener.onTimestamp(major, control.getReleaseDate())) {
        // The listener decides from the major version and release date; false refuses the fetch.
        log.warn("Won't fetch " + buildNumber + " because the upgrade is not covered by the license.");
        updateListener.onError(UpdateFailure.UPGRADE_NOT_COVERED_BY_LICENSE, "The upgrade to version " + major + " is not covered by your license.", "Please renew your license to upgrade to version " + major + ".");
        return false;
      }
    } else {
      // Clean up any existing upgrade files
      deleteFile(getUpgradeFile());
      // A plain update drops upgrade markers left by an earlier download, so they are not resumed
      // later.
      deleteFile(getFetchUpgradeFile());
    }

    File controlBuild = Bootstrap.getMajorDirectory(BuildInfo2.getName(), BuildInfo2.getUrl(), major);
    File controlFile = Bootstrap.getControlFile(controlBuild, buildNumber);
    // An existing control or fetching file is only logged; the fetching file is overwritten below.
    if (controlFile.isFile()) {
      log.warn("Control file '" + controlFile.getAbsoluteFile() + "' already exists.");
    }

    File fetchingFile = getFetchingFile(major, buildNumber);
    if (fetchingFile.isFile()) {
      log.warn("Fetching file '" + fetchingFile.getAbsoluteFile() + "' already exists.");
    }

    // Create necessary directories
    FileUtils3.forceMkdirs(controlBuild);
    FileUtils3.forceMkdirs(Bootstrap.getRepositoryDirectory(BuildInfo2.getName(), BuildInfo2.getUrl()));

    // Save the control file
    try (FileOutputStream fos = new FileOutputStream(fetchingFile)) {
      fos.write(controlFileData);
    }

    // Save upgrade information if needed
    if (upgradeNeeded) {
      // fetch-upgrade names the target major, so startScheduledFetch looks for the fetch file in
      // that major's directory. upgrade holds major, name, build and flag in the four-line form
      // readUpgradeControl reads first.
      writeLines(getFetchUpgradeFile(), new String[] { major });
      writeLines(getUpgradeFile(), new String[] { major, name, String.valueOf(buildNumber), String.valueOf(allowUpgrade) });
    }

    // Written last, so the fetch file exists only once the staged bytes and any upgrade markers
    // are on disk.
    writeLines(getFetchFile(major), new String[] { String.valueOf(buildNumber) });
    return true;
  }

  // Check if we need to upgrade the installation or just normal update
  private boolean isUpgradeNeeded(ControlFile controlFile, boolean allowInPlaceUpgrade) {
    return isUpdateApplicable(allowInPlaceUpgrade, controlFile.getBuildNumber(), controlFile.getInstallationBuildNumber(), controlFile.getMajorVersion());
  }

  // Determine if an update is applicable based on version and build numbers
  private boolean isUpdateApplicable(boolean considerUpgrades, int targetBuildNumber, int currentBuildNumber, String targetMajor) {
    // Returns whether an installation upgrade is needed, and never for a local build. A different
    // major always counts; otherwise the updateCheck.forceNormalUpdate setting, read on each call,
    // forces false. Example: local 120, target 125, installation build 118: considerUpgrades true
    // gives 120 < 125, true; false gives 120 < 118, false.
    Integer localBuildNum = this.localBuild.getBuildNumber();
    if (localBuildNum == null) {
      return false;
    }

    // Different major version always needs upgrade
    if (!Objects.equals(targetMajor, this.localBuild.getMajorVersion())) {
      return true;
    }

    // Check if forced to do normal update only
    if (Settings.getBoolean("updateCheck.forceNormalUpdate", false)) {
      return false;
    }

    // Determine which build number to check against
    int buildToCheck = considerUpgrades ? targetBuildNumber : currentBuildNumber;
    
    // Update needed if local build is older or if forced to upgrade to same build
    return localBuildNum < buildToCheck || (forceUpgradeToSameBuild && localBuildNum.intValue() == buildToCheck);
  }

  /**
   * Starts the download recorded by the fetch file. It prunes old builds, takes the major from
   * fetch-upgrade when present, reads the build number, loads fetching-<build> and hands it to a
   * new FetchTask. With no fetch file, it falls back to resumeUpgrade with the listener as
   * notifier. A task already running for the same control file is kept and true is returned; a
   * task for another file is replaced and then cancelled.
   */
  private boolean startScheduledFetch(@NotNull UpdateListener updateListener, @NotNull AuthenticationPrompt authPrompt) {
    String major;
    File fetchFile;

    cleanUpOldBuilds(false);
    major = this.localBuild.getMajorVersion();
    File fetchUpgradeFile = getFetchUpgradeFile();
    if (fetchUpgradeFile.isFile()) {
      try {
        // An unreadable fetch-upgrade file is deleted, and the local major is used.
        major = readLines(fetchUpgradeFile, 1).get(0);
      } catch (IOException ex) {
        deleteFile(fetchUpgradeFile);
      }
    }

    File repoDir = Bootstrap.getRepositoryDirectory(BuildInfo2.getName(), BuildInfo2.getUrl());
    fetchFile = getFetchFile(major);
    if (!fetchFile.isFile()) {
      deleteFile(fetchUpgradeFile);
      // Nothing to fetch, continue a scheduled upgrade if there is one
      return resumeUpgrade(updateListener);
    }
    long timestamp;
    int buildNumber;
    try {
      // Read build number from fetch file
      timestamp = parseTimestamp(readLines(fetchFile, 1).get(0));
      buildNumber = (int)timestamp;
    } catch (IOException e) {
      log.error(e.getMessage(), e);
      deleteFile(fetchFile);
      deleteFile(fetchUpgradeFile);
      return false;
    }

    // The file downloadControlFile wrote for this build.
    File controlFile = getFetchingFile(major, buildNumber);
    if (!controlFile.isFile()) {
      log.warn("Control file '" + controlFile + " does not exist.");
      deleteFile(fetchFile);
      deleteFile(fetchUpgradeFile);
      return false;
    }

    ControlFile control;
    try {
      control = readControlFile(controlFile, this.version);
    } catch (IOException e) {
      log.error(e.getMessage(), e);
      // An unparsable control file is moved aside to a name built from its path plus ~ instead of
      // being deleted, and the fetch file is left in place.
      FileUtils3.moveToAvailableName(controlFile, new File(controlFile.getAbsolutePath() + "~"), 100);
      return false;
    }

    // A control file for another major than the directory it was staged under is discarded
    // together with the markers.
    if (!Objects.equals(major, control.getMajorVersion())) {
      deleteFile(fetchFile);
      deleteFile(fetchUpgradeFile);
      return false;
    }

    // The swap happens under the monitor, but the old task is cancelled after leaving it.
    FetchTask oldFetch = null;
    synchronized (this) {
      if (this.currentFetch != null) {
        if (this.currentFetch.getControlFile().equals(controlFile)) {
          log.info("Fetch for '" + controlFile + "' is already in progress.");
          return true;
        }
        oldFetch = this.currentFetch;
      }
      this.currentFetch = new FetchTask(controlFile, repoDir, control, this, updateListener, this.connectionSettings, authPrompt);
    }

    if (oldFetch != null) {
      oldFetch.cancel();
    }

    String name = control.getVersion();
    log.info("Fetch of version " + name + "(build " + buildNumber + ",major=" + major + ") controlled by " + controlFile + " started.");
    updateListener.onNumber(name, buildNumber);
    this.taskScheduler.execute(this.currentFetch);
    return true;
  }

  /**
   * One line holding the staged build number, written by downloadControlFile.
   */
  private File getFetchFile(String major) {
    return new File(Bootstrap.getMajorDirectory(BuildInfo2.getName(), BuildInfo2.getUrl(), major), "fetch");
  }

  private File getFetchingFile(String major, int buildNumber) {
    return new File(Bootstrap.getMajorDirectory(BuildInfo2.getName(), BuildInfo2.getUrl(), major), "fetching-" + buildNumber);
  }

  /**
   * Appended to by recordFailure and deleted on success or abort.
   */
  private File getFetchFailuresFile(String major) {
    return new File(Bootstrap.getMajorDirectory(BuildInfo2.getName(), BuildInfo2.getUrl(), major), "fetch-failures");
  }

  /**
   * URL and due time, written by scheduleNextFetch.
   */
  private File getScheduleFile(String major) {
    return new File(Bootstrap.getMajorDirectory(BuildInfo2.getName(), BuildInfo2.getUrl(), major), "schedule");
  }

  /**
   * Always under the local major's directory, whatever the target major, so it can be found before
   * the target is known.
   */
  private File getFetchUpgradeFile() {
    return new File(Bootstrap.getMajorDirectory(BuildInfo2.getName(), BuildInfo2.getUrl(), this.localBuild.getMajorVersion()), "fetch-upgrade");
  }

  /**
   * Also under the local major, for the same reason.
   */
  private File getUpgradeFile() {
    return new File(Bootstrap.getMajorDirectory(BuildInfo2.getName(), BuildInfo2.getUrl(), this.localBuild.getMajorVersion()), "upgrade");
  }

  /**
   * Deletes control files in the local major directory whose build is below the current build.
   * Then, if any were deleted or forceCleanup is set, it collects the repository files referenced
   * by control files in the other update directories and deletes every repository file not among
   * them. A null current or installation build stops early unless Debug.qDebug is set.
   */
  private void cleanUpOldBuilds(boolean forceCleanup) {
    log.debug("Cleaning up old builds.");
    File major = Bootstrap.getMajorDirectory(BuildInfo2.getName(), BuildInfo2.getUrl(), this.localBuild.getMajorVersion());
    Integer currentBuild = null;
    try {
      currentBuild = Bootstrap.readBuildNumber(major);
    } catch (IOException e) {
      log.warn(e.getMessage(), e);
      return;
    }
    log.debug("Current build number is " + currentBuild);
    // Under Debug.qDebug the run goes on with a null build, but no control file is deleted below.
    if (currentBuild == null && !Debug.qDebug) {
      return;
    }

    Integer installationBuild = null;
    try {
      installationBuild = Bootstrap.readBuildInfoFrom(Bootstrap.getInstallRoot()).getBuildNumber();
    } catch (IOException e) {
      log.warn("Could not read installation build number", e);
      return;
    }
    log.debug("Installation build number is " + installationBuild);
    if (installationBuild == null && !Debug.qDebug) {
      return;
    }

    boolean removedControl = false;
    try {
      for (File file : FileUtils3.listFilesOrEmpty(major)) {
        if (file.getName().startsWith("control")) {
          ControlFile control;
          try (FileInputStream fin = new FileInputStream(file)) {
            control = ControlFile.parse(fin);
          }

          // Example: a current build of 120 deletes control files for 118 and 119 and keeps 120
          // and later.
          if (currentBuild != null && control.getBuildNumber() < currentBuild.intValue()) {
            FileUtils3.forceDelete(file);
            removedControl = true;
          }
        }
      }
    } catch (IOException e) {
      // Any IO error while pruning stops the cleanup before the repository is touched.
      log.warn(e.getMessage());
      return;
    }

    if (!removedControl && !forceCleanup) {
      log.debug("No control files removed, nothing to clean up.");
      return;
    }

    log.info("Cleaning up unused update-repo files.");
    File repoDir = Bootstrap.getRepositoryDirectory(BuildInfo2.getName(), BuildInfo2.getUrl());
    Set<File> usedRepoFiles = new HashSet<File>();
    try {
      for (File repoFile : FileUtils3.listFilesOrEmpty(Bootstrap.getUpdatesDirectory(BuildInfo2.getName(), BuildInfo2.getUrl()))) {
        // Every update directory except the repository itself is scanned, so control files of each
        // major keep their files.
        if (!repoFile.equals(repoDir) && repoFile.isDirectory()) {
          for (File controlFile : CollectionUtils.sorted(FileUtils3.listFilesOrEmpty(repoFile))) {
            if (controlFile.getName().startsWith("control")) {
              log.debug("Processing control file " + controlFile.getName());
              try (FileInputStream fin = new FileInputStream(controlFile)) {
                ControlFile control = ControlFile.parse(fin);
                boolean isInstallationBuild = installationBuild != null && control.getBuildNumber() == installationBuild.intValue();
                for (ControlFileEntry entry : control.getEntries()) {
                  String targetPath = entry.getRepositoryFileName();
                  if (targetPath != null) {
                    File targetFile = new File(repoDir, targetPath);
                    boolean shouldSkip = false;
                    // A file of the installation build whose installed copy matches the entry
                    // checksum stays out of the keep set and is deleted below, unless another
                    // control file references it.
                    if (isInstallationBuild && targetFile.isFile() && cleanUpInstallationBuildSources) {
                      File installFile = new File(Bootstrap.getInstallRoot(), entry.getTarget().getPath());
                      if (installFile.isFile() && Objects.equals(Bootstrap.computeFileChecksum(installFile), entry.getChecksum())) {
                        shouldSkip = true;
                        log.debug("  " + targetFile + " is present in installation and hence will be removed.");
                      }
                    }
                    if (!shouldSkip && usedRepoFiles.add(targetFile)) {
                      log.debug("  " + targetFile + " is still referenced from " + controlFile);
                    }
                  }
                }
              }
            }
          }
        }
      }

      // A failed delete is logged, and the loop goes on with the next file.
      for (File file : FileUtils3.listFilesOrEmpty(repoDir)) {
        if (!usedRepoFiles.contains(file)) {
          try {
            log.info("Removing unused update-repo file '" + file + "'.");
            FileUtils3.forceDelete(file);
          } catch (IOException e) {
            log.warn(e.getMessage());
          }
        }
      }
    } catch (IOException e) {
      log.warn(e.getMessage(), e);
    }
  }

  // Parse the upgrade control file to get update information
  private UpgradeRecord readUpgradeControl() throws IOException {
    File upgradeFile = getUpgradeFile();
    // Tries the four-line record first. A file with only three lines (major, build, flag) is read
    // as the older form, with the major doubling as the name. If both reads fail, the first error
    // is thrown.
    try {
      // Try to read extended format first
      List<String> lines = readLines(upgradeFile, 4);
      String major = lines.get(0);
      String name = lines.get(1);
      int buildNumber = parseBuildNumber(lines.get(2));
      boolean needsRestart = Boolean.parseBoolean(lines.get(3));
      return new UpgradeRecord(major, name, buildNumber, needsRestart);
    } catch (IOException e1) {
      // Fall back to old format if extended format fails
      try {
        List<String> lines = readLines(upgradeFile, 3);
        String major = lines.get(0);
        int buildNumber = parseBuildNumber(lines.get(1));
        boolean needsRestart = Boolean.parseBoolean(lines.get(2));
        return new UpgradeRecord(major, major, buildNumber, needsRestart);
      } catch (IOException e2) {
        throw e1;
      }
    }
  }

  // Parse build number from string
  private int parseBuildNumber(String value) throws IOException {
    // Wraps NumberFormatException in IOException, so callers handle a bad number together with
    // their IO errors.
    try {
      return Integer.parseInt(value);
    } catch (NumberFormatException e) {
      throw new IOException(e);
    }
  }

  // Helper to delete a file and log any errors
  private static void deleteFile(File file) {
    try {
      // Failures are logged, never thrown, so a cleanup sequence goes on past a file that could
      // not be deleted.
      FileUtils3.forceDelete(file);
    } catch (IOException e) {
      log.error(e.getMessage(), e);
    }
  }
  private static long parseTimestamp(String timestamp) throws IOException {
    try {
      return Long.parseLong(timestamp);
    } catch (NumberFormatException e) {
      throw new IOException(e);
    }
  }

  // Read and parse control file
  private static ControlFile readControlFile(File file, AuthnResult version) throws IOException {
    try (FileInputStream fis = new FileInputStream(file)) {
      return ControlFile.parse(fis, version);
    }
  }

  // Download control file from server
  private static byte[] fetchControlFile(AuthenticationPrompt authPrompt, HttpProxySettings proxySettings, @NotNull URL controlFileUrl, DialogDisplayer dialogDisplayer) throws IOException, ProgressCancelledException {
    log.info("Fetching control-file from " + controlFileUrl);
    // The whole control file is held in memory before parsing.
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    FetchTask.download(controlFileUrl, buffer, proxySettings, authPrompt, CancelToken.NONE, dialogDisplayer);
    return buffer.toByteArray();
  }

  // Read a specific number of lines from a file
  @NotNull
  private static List<String> readLines(File file, int numLines) throws IOException {
    // Throws IOException when the file has fewer than numLines lines; extra lines are ignored.
    try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
      List<String> lines = new ArrayList<String>();
      
      // Read exactly numLines or throw if not enough lines
      for (int i = 0; i < numLines; i++) {
        String line = reader.readLine();
        if (line == null) {
          throw new IOException("No line found.");
        }
        lines.add(line);
      }
      
      return lines;
    }
  }

  // Write lines to a file
  private static void writeLines(@NotNull File file, String... lines) throws IOException {
    // Truncates the file and writes each line followed by the platform line separator.
    try (PrintWriter writer = new PrintWriter(new FileWriter(file))) {
      // Write each line with newline
      for (String line : lines) {
        writer.println(line);
      }
    }
  }
}
