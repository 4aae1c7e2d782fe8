/*
 * configureParser adds this program's options to the base parser, and execute receives the parsed
 * set. execute turns options into system properties before anything reads them, then either
 * forwards the request to a running instance or calls start. start is one long ordered sequence:
 * logging, native libraries and the display come first, then every settings file is loaded while
 * unusable files are gathered in one shared set. The context and the command server are wired
 * through one-element holder arrays, because their lambdas are built before the objects they refer
 * to exist. A dispose hook saves all settings at the end, gated by the first-start wizard.
 */
package talvatra;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.miratra.app.gui.SwtThreads;
import com.miratra.talvatra.repository.ssh.ConnectionFactory;
import com.miratra.talvatra.repository.ssh.SshTunnel;
import joptsimple.OptionParser;
import joptsimple.OptionSet;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * The program's start. Works out the settings directory, hands the arguments to a running
 * instance when one answers on the command server's port, and otherwise runs the start-up steps,
 * creates the application context, starts the command server, opens the main window by the
 * startup mode and runs the SWT event loop until the last window closes.
 */
public final class AppMain extends CommandLineApp {
  private static final String APP_NAME = "talvatra";
  private static final String PRODUCT_NAME = "Talvatra";
  private static final String SUPPORT_ADDRESS = "support@vendor.example";
  private static final String COMPANY_NAME = "Miratra";
  /**
   * The long option names as typed on the command line: --settings must be followed by a
   * directory, and the other two are plain switches.
   */
  private static final String SETTINGS_OPTION = "settings";
  private static final String TRANSACTIONS_OPTION = "open-transactions";
  private static final String REPOSITORY_BROWSER_OPTION = "open-repository-browser";

  public static void main(String[] args) {
    new AppMain(args).dumpThreads();
  }

  private AppMain(@NotNull String[] args) {
    super(APP_NAME, args);
  }

  @Override
  protected void configureParser(@NotNull OptionParser parser) {
    super.configureParser(parser);
    // withRequiredArg makes joptsimple reject --settings when it has no value, so valueOf below
    // always has a string whenever has() is true.
    parser.accepts(SETTINGS_OPTION, "the settings directory to use").withRequiredArg();
    parser.accepts(TRANSACTIONS_OPTION, "show the transactions");
    parser.accepts(REPOSITORY_BROWSER_OPTION, "show the repository browser");
  }

  @Override
  protected void execute(@NotNull OptionSet options) {
    // Help is handled before any property is set or any setting is touched, so printing it needs
    // no settings directory and starts nothing.
    if (options.has("?")) {
      printHelp();
      return;
    }

    // The option only sets the property that AppPaths reads, so both ways lead to one place.
    if (options.has(SETTINGS_OPTION)) {
      // Made absolute against the current working directory, so that "--settings cfg" run in
      // /home/u gives /home/u/cfg; every later reader then gets the same path, whatever the
      // working directory is at that time.
      System.setProperty(AppPaths.settingsPropertyName(), new File((String) options.valueOf(SETTINGS_OPTION)).getAbsolutePath());
    }

    // svn+ssh URLs go through SVNKit's own SSH client; its default one offers a current sshd only
    // key exchanges that it refuses.
    if (System.getProperty("svnkit.ssh.client") == null) {
      System.setProperty("svnkit.ssh.client", "apache");
    }
    final BuildInfo build = AppInfo.getInstance().getBuild();
    final String version = build.getDisplayVersion();
    // BuildInfo2's readers take the version slot as the product's name, the date as the support
    // address and the author as the company.
    BuildInfo2.initialize(APP_NAME, PRODUCT_NAME, SUPPORT_ADDRESS, version, APP_NAME, COMPANY_NAME);
    // Created only after the settings property above is set, since getSettingsFile reads it.
    final AppPaths paths = AppPaths.create(version, AppPaths.getSettingsFile());

    final List<?> arguments = options.nonOptionArguments();
    // Only the first non-option argument counts, and any later ones are ignored. It is made
    // absolute so that a running instance receiving it resolves it the same way, whatever its own
    // working directory is.
    final File directory = arguments.isEmpty() ? null : new File((String) arguments.get(0)).getAbsoluteFile();
    // A true result means another instance took the request, so this process ends here without
    // creating a display or reading any settings.
    if (CommandServer2.sendCommand(false, directory != null ? directory.getPath() : null, options.has(TRANSACTIONS_OPTION), options.has(REPOSITORY_BROWSER_OPTION), paths)) {
      return;
    }

    try {
      start(paths, build, directory);
    } catch (IOException e) {
      // execute declares no checked exceptions, so a failed start is rethrown unchecked.
      throw new BugException(e);
    }
  }

  /**
   * Order matters throughout. The logging configuration is extracted before the log manager is
   * installed and the first logger is taken, and the display exists before the icons and the
   * splash screen use it.
   */
  private void start(@NotNull AppPaths paths, @NotNull BuildInfo build, File directory) throws IOException {
    extractNativeFile(paths, "/talvatra/log4j.properties");
    DebugLogManager.install();
    final Logger2 log = Loggers.getLogger("talvatra.startup");
    prepareSwtLibraryPath(paths, log);
    extractJnaLibrary(paths.getSettingsDir(), log);
    checkJavaVersion("1.8");

    final File settingsDir = paths.getSettingsDir();
    // The Subversion configuration the program changes on load (its ssh tunnel) is its own.
    SvnClientAdapter.setConfigDirectory(new File(settingsDir, "subversion"));
    final Display display = createDisplay(paths, new File(settingsDir, "handles.log").getPath(), false, false, log);
    configureRendering();
    AppIcons.initialize();
    startDeadlockDetector(display, log);
    SplashScreen.show(AppIcons.getSplash(), display, SWT.COLOR_WHITE);

    // Shared by every loader below, each adding the files it could not use;
    // showSettingsNotifications gets the set once all loads are done.
    final Set<File> illegalFiles = new HashSet<>();
    // Two named queues: taskQueue goes to the callback registry and the wizard, and
    // backgroundQueue to reporting, the file monitor, the update checks and the about dialog.
    final RunnableQueue taskQueue = new RunnableQueue(null, "Task-Queue");
    final RunnableQueue backgroundQueue = new RunnableQueue(null, "Background-Queue");
    // Errors the program logs from here on are reported: a bug file in the settings directory, the
    // crash-report dialog, and a report posted to the address of CrashReportContext.
    BugReporter.initialize(settingsDir, new CrashReportContext(AppInfo.getInstance(), backgroundQueue));
    ErrorReportingLogger.install(build.getDisplayVersion(), 0, Loggers.getFactory(), BuildInfo2.getDate(), backgroundQueue, false);
    final PasswordStoreHandle passwords = Repositories.openPasswordStore(new File(settingsDir, "passwords"), paths, illegalFiles);
    final File preferencesFile = new File(settingsDir, "preferences.xml");
    // A fresh settings directory means a first start, which shows the licence wizard.
    final boolean firstStart = !preferencesFile.exists();
    final ApplicationPreferences preferences = ApplicationPreferences.create(preferencesFile, illegalFiles, paths, passwords);
    // The theme chosen in Preferences, unless -Dtheme names one for this start.
    final String editorTheme = applyEditorTheme(display, Settings.getString("theme", preferences.getUiSettings().getTheme()), "dark", "darkDefault");
    // The theme's editor theme gives the text views their light or dark colours, unless Dark was
    // chosen for them in the preferences and the theme was not changed since.
    if (preferences.getUiSettings().consumeThemeChanged() || !preferences.getGlobalTextComponentSettings().isDarkTheme()) {
      preferences.getGlobalTextComponentSettings().applyTheme(display, editorTheme);
    }
    // Crash footprints are sent while the preference the licence wizard and Preferences set is on.
    BugReporter.setReportSettings(preferences.getSettings());
    final ProjectDefaults projectDefaults = ProjectDefaults.load(new File(settingsDir, "project-defaults.xml"), illegalFiles);
    final ProjectList projectList = ProjectList.load(new File(settingsDir, "projects.xml"), illegalFiles);
    final UiSettings uiSettings = UiSettings.load(new File(settingsDir, "ui-settings.xml"), illegalFiles);
    final AcceleratorSettings accelerators = AcceleratorSettings.load(new File(settingsDir, "accelerators.xml"), illegalFiles);
    final ToolManager tools = ToolManager.load(new File(settingsDir, "tools.xml"), illegalFiles);
    final Repositories repositories = Repositories.load(new File(settingsDir, "repositories.xml"), illegalFiles, passwords);
    final UiConfig uiConfig = UiConfig.load(new File(settingsDir, "ui-config.xml"), illegalFiles);
    final ServerSettings serverSettings = ServerSettings.load(new File(settingsDir, "server-settings.xml"), illegalFiles);
    final NotificationSettings notificationSettings = NotificationSettings.load(new File(settingsDir, "notifications.xml"), illegalFiles);
    final RepositoryLogCache logCache = new RepositoryLogCache(new LogCacheRegistry(new File(settingsDir, "log-cache")));
    final TransactionStore transactions = TransactionStore.open(new File(settingsDir, "transactions.xml"), logCache, illegalFiles);

    final NotificationService notificationService = DefaultNotificationService.create(notificationSettings);
    // Called after every loader, so the notifications cover all the files gathered in
    // illegalFiles.
    showSettingsNotifications(notificationService, illegalFiles);

    final LicenseLocator licenseLocator = preferences.getLicenseLocator();
    // Whatever the licence file holds, this is a fresh License, which the licence state, the
    // update context and the about dialog then share.
    final License license = readLicense(licenseLocator, log);
    configureSystemProperties(license);
    final Branding branding = new ProductBranding();
    showSupportExpiryNotice(license, branding, notificationService);

    final OfflineMode offlineMode = new OfflineMode(false);
    final PathMatcher pathMatcher = PathMatcher.load(new File(settingsDir, "layouts.xml"), illegalFiles);
    final ServiceRegistry services = new ServiceRegistry();
    final ApplicationSettings applicationSettings = new ApplicationSettings(preferences, uiSettings, accelerators, projectDefaults, tools, repositories);
    // The file monitor makes its private trigger directory below this one.
    final File monitorDir = new File(settingsDir, "file-monitor");
    // Created up front so that FileMonitor.create finds the directory in place.
    FileUtils3.forceMkdirs(monitorDir);
    final FileMonitor fileMonitor = FileMonitor.create(null, monitorDir, new DefaultWatchPolicy(), "File-Monitor", backgroundQueue);
    final ShellNotifier shellNotifier = new ShellNotifier();
    final LicenseState licenseState = new LicenseState(license);
    final UpdateContext updateContext = new UpdateContext(preferences, backgroundQueue, license);
    final DictionarySpellChecker spellChecker = new DictionarySpellChecker(preferences.getSpellCheckSettings());

    // A one-element array lets the SettingsStore lambda reach the context that is built later.
    // holder[0] stays null until the assignment after the constructor, so that lambda must not run
    // before then.
    final AppContext[] holder = new AppContext[1];
    // svn+ssh runs the SSH helper, which reaches the command server's SSH connections through its
    // port, so the socket is made before the contexts that hand the tunnel to the clients.
    final ServerSocket serverSocket;
    try {
      serverSocket = CommandServer2.createServerSocket(paths);
    } catch (IOException e) {
      // No free local port: the message waits off the SWT thread, and its Exit ends the program.
      backgroundQueue.execute(ServerLauncher::exitWithError);
      SwtThreads.runEventLoop();
      return;
    }
    // The same pattern for the command server context: the tunnel factory reads serverHolder[0]
    // only when a tunnel is made, which must happen after the assignment further down.
    final CommandServerContext[] serverHolder = new CommandServerContext[1];
    // A null socket from createServerSocket falls back to the default connection factory instead
    // of the tunnel through the local port.
    final ConnectionFactory sshTunnels = serverSocket == null ? ConnectionFactory.DEFAULT : (callback, dialogs) ->
        new SshTunnel(serverSocket.getLocalPort(), serverHolder[0].getApplicationContext().getSshConnector(), callback, paths, dialogs);
    final SettingsStore settingsStore = new SettingsStore(projectList, projectDefaults, preferences, LocatorConfig.DEFAULT, () -> ProjectFrame.create(holder[0]),
        services.getStartup().getTextResolver(), uiSettings.getBounds());
    final AppContext context = new AppContext(
        LocatorConfig.DEFAULT,
        applicationSettings,
        services,
        taskQueue,
        backgroundQueue,
        settingsStore,
        projectList,
        logCache,
        licenseState,
        new DateDisplay(preferences),
        notificationService,
        offlineMode,
        transactions,
        pathMatcher,
        DefaultMessageEditorFactory.of(() -> spellChecker),
        uiConfig,
        fileMonitor,
        shellNotifier,
        paths,
        new LicenseRegistration(licenseLocator),
        displayer -> new AboutDialog(build, license, paths, backgroundQueue, displayer),
        new UpdateChecker2(new UpdateNotifier(notificationService, new LauncherScriptLocator(paths, LocatorConfig.DEFAULT, 0), null, null, updateContext, license),
            new UpdateSource(preferences, build), preferences.getUpdateCheckSettings().getMode() != OutputMode.NONE,
            preferences.getUpdateCheckSettings().getPrevCheckTime(), updateContext, backgroundQueue, "https://www.licensing.example/latest-build.xml"),
        // Unless update checks are off, the start-up update check waits for the first window: the
        // opener runs it while the update check settings stand in this list.
        preferences.getUpdateCheckSettings().getMode() == OutputMode.NONE ? new ArrayList() : new ArrayList(List.of(preferences.getUpdateCheckSettings())),
        preferences.getGlobalTextComponentSettings(),
        sshTunnels,
        branding);
    // Filled right after construction; from here on, the SettingsStore's window factory can run.
    holder[0] = context;
    MemoryGcMonitor.install(notificationService, LocatorConfig.DEFAULT, context.getFileTask());

    final WorkingCopyOpener opener = new WorkingCopyOpener(context, branding);
    final CommandServerContext serverContext = CommandServerContext.create(context, serverSettings, opener);
    serverHolder[0] = serverContext;
    // The commands are registered before start, so no request reaches the server before its
    // handlers exist.
    final CommandServer2 server = new CommandServer2(serverContext, new OsxCallbackRegistry(taskQueue), fileMonitor, serverSocket);
    server.registerCommands();
    server.start();

    // Only a finished wizard lets the settings be written at the end, so that a start whose wizard
    // was left shows it again.
    final boolean[] finished = {!firstStart};
    if (firstStart) {
      // The program goes on only when the wizard is finished; cancelling it ends the program.
      final DialogDisplayer displayer = new DialogManager().getDefaultDisplayer();
      final TagBranchLayoutPage wizard = new TagBranchLayoutPage(false, new LicenseFileSource(licenseLocator), AppInfo.getBuildInfo(),
          preferences.getProxySettings(), new SmartFileMonitorTask(preferences.getProxyPassword(), displayer), preferences.getSettings(),
          paths, taskQueue, displayer);
      wizard.show(option -> {
        // Any other option disposes the display, which ends the event loop below; finished stays
        // false, so the dispose hook writes nothing.
        if (option == 2) {
          finished[0] = true;
          opener.handle(directory);
        } else {
          SwtThreads.disposeDisplay();
        }
      });
    } else {
      // Not a first start, so the window opens at once, for the directory argument or for null
      // when none was given.
      opener.handle(directory);
    }

    // The settings are written when the program ends, so the next start finds them: while the
    // display is disposed, before the shutdown hooks remove the bug reporter's log file.
    display.disposeExec(() -> {
      if (!finished[0]) {
        return;
      }
      try {
        // The stored passwords whose ids the settings write are kept in the password store.
        passwords.startRecording();
        // The saves run in sequence, so an exception from one skips all the later saves and the
        // password flush.
        preferences.save(build.getDisplayVersion());
        projectDefaults.save();
        projectList.save();
        uiSettings.save();
        accelerators.save();
        tools.save();
        repositories.save();
        uiConfig.save();
        serverSettings.save();
        notificationSettings.save();
        transactions.save();
        pathMatcher.save();
        // Comes last so that it covers every password id the saves above recorded.
        passwords.flushRecorded();
      } catch (IOException | GeneralSecurityException e) {
        // Logged rather than rethrown, so a failed save does not stop the display disposal.
        log.error("Could not write the settings: " + e.getMessage(), e);
      }
    });

    // The frame manager disposes the display when the last window closes; a throwable of one event
    // is reported and the loop goes on.
    SwtThreads.runEventLoop();

    // Reached once the event loop returns; the program's hooks run before the JVM exits with
    // status 0.
    ShutdownHooks.runHooks();
    System.exit(0);
  }

  /**
   * Checks the licence file the locator finds in the settings directory. The locator verifies no
   * file (see {@link UnverifiedLicenseLocator}), so the program runs with the placeholder licence
   * of the free mode.
   */
  @NotNull
  private static License readLicense(@NotNull LicenseLocator locator, @NotNull Logger2 log) {
    final File file = locator.findExistingLicenseFile();
    // A null file means none was found, and then nothing is checked or logged.
    if (file != null) {
      try {
        // A false result and a read error are both only logged; neither stops the start.
        if (!locator.parseLicense(file)) {
          log.warn(LicenseTexts2.getInvalidFileMessage() + " " + file);
        }
      } catch (IOException | InvalidSettingException e) {
        log.warn("Could not read the licence file " + file + ": " + e.getMessage());
      }
    }
    // Always a fresh License, whatever the file check found.
    return new License();
  }
}
