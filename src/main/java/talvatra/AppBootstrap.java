/*
 * Startup helpers for an SWT desktop application. They stage files into the settings directory,
 * point SWT and JNA at freshly extracted native libraries, install the log configuration, create
 * the display, pick a theme skin and publish startup notifications. Static methods cover steps
 * that need no instance. The abstract base is built with a settings file that Settings.init loads
 * first, and it offers instance steps for the JNA library, the Java checks, the deadlock watcher
 * and the license notices. Several steps set system properties (swt.library.path, jna.nounpack,
 * jna.boot.library.path) that SWT and JNA read when they load their native code, so these steps
 * have to come before that first use.
 */
package talvatra;

import com.sun.jna.Callback;
import com.sun.jna.Platform;
import com.sun.jna.platform.win32.Kernel32;
import com.sun.management.OperatingSystemMXBean;
import com.miratra.app.gui.SwtThreads;
import com.miratra.app.gui.UbuntuThemeUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.lang.management.ManagementFactory;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.eclipse.swt.widgets.Display;

public abstract class AppBootstrap {

  /**
   * Copies the file of the same name from the default directory into the settings directory,
   * leaving an existing settings copy untouched.
   */
  protected static void copyToSettingsDir(String fileName, AppPaths dataDirs) {
    copyFileBetweenDirs(fileName, dataDirs.getDefaultDir(), dataDirs.getSettingsDir());
  }

  /**
   * Resolves the same file name in both directories, so the copy keeps its name.
   */
  protected static void copyFileBetweenDirs(String fileName, File fromDir, File toDir) {
    File fromFile = new File(fromDir, fileName);
    File toFile = new File(toDir, fileName);
    copyFileIfMissing(fromFile, toFile);
  }

  protected static void copyFileIfMissing(File fromFile, File toFile) {
    if (fromFile == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else if (toFile == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }

    // A target that already exists is never overwritten.
    if (toFile.exists()) {
      return;
    }

    // A missing source, or a source that is a directory, is skipped without error.
    if (!fromFile.isFile()) {
      return;
    }

    // A failed copy is ignored: the caller gets no signal and the target may stay absent.
    try {
      FileUtils3.copyFile(fromFile, toFile);
    } catch (IOException e) {
      // Ignore
    }
  }

  /**
   * Gives SWT an empty swt.tmp folder under the settings directory as its library path. A folder
   * that cannot be deleted is only logged, and execution still goes on to forceMkdirs.
   */
  public static void prepareSwtLibraryPath(AppPaths dataDirs, Logger2 logger) throws IOException {
    File tempDir = new File(dataDirs.getSettingsDir(), "swt.tmp");
    if (tempDir.isDirectory() && !FileUtils3.deleteRecursively(tempDir)) {
      logger.error("Failed to delete directory " + tempDir);
    }

    FileUtils3.forceMkdirs(tempDir);
    // Set after the folder has been created, so the path SWT reads points at a directory that
    // exists.
    System.getProperties().put("swt.library.path", tempDir.getAbsolutePath());
  }

  /**
   * Builds the SWT display under a name derived from the build version. When handle logging is on,
   * logHandlesFileName is passed to SwtThreads; otherwise null is passed.
   */
  public static Display createDisplay(AppPaths dataDirs, String logHandlesFileName, boolean verboseMode, boolean checkGtk3, Logger2 logger) {
    String appName = BuildInfo2.getVersion();
    if (SystemInfo.isWindows()) {
      // On Windows the data directory is appended; for example, version 1.0 and data directory D
      // give "1.0-D", so instances with different data directories get distinct names.
      appName = appName + '-' + dataDirs.getDataDir();
    } else if (checkGtk3 && SystemInfo.isLinux() && System.getenv("SWT_GTK3") == null) {
      logger.fatal(appName + " incorrectly launched - aborting");
      ShutdownHooks.runHooks();
      System.exit(-1);
    }

    // The handles.log setting decides; its default is true when either debug flag or verboseMode
    // is set.
    boolean logHandles = Settings.getBoolean(
      "handles.log",
      Debug.qDebug || (Debug.updateCheckSelf) || verboseMode
    );

    String fileName;
    if (logHandles) {
      fileName = logHandlesFileName;
    } else {
      fileName = null;
    }

    Display display = SwtThreads.createDisplay(appName, fileName);
    // The Ubuntu theme utilities are installed on the new display before it is returned.
    UbuntuThemeUtils.install(display);
    return display;
  }

  public static void configureRendering() {
    LabelFactory.setColonEnabled(true);
    LabelFactory.setRightAligned(true);
  }

  /**
   * Installs the log configuration. The last path segment of the resource name names the file in
   * the settings directory; for example, "conf/log.properties" becomes "log.properties", and a
   * name without "/" is kept whole.
   */
  public static void extractNativeFile(AppPaths dataDirs, String name) throws IOException {
    int index = name.lastIndexOf("/");
    String fileName = (index >= 0 ? name.substring(index + 1) : name);

    File target = new File(dataDirs.getSettingsDir(), fileName);
    // The file is copied only when absent, so an existing file in the settings directory is reused
    // as is. The copy reads and writes ISO-8859-1 and passes each line through LogConfigConverter.
    if (!target.isFile()) {
      URL url = Log2.requireNonNull(ClassLocator.findResource(AppBootstrap.class, name));
      FileUtils3.copyUrlLinesFiltered(url, target, "ISO-8859-1", "ISO-8859-1", LineSeparator.SYSTEM, new LogConfigConverter());
    }

    // The logger factory is switched only after the file exists, and debug dumps go to the same
    // settings directory.
    Loggers.setFactory(Log4jLoggerFactory.fromFile(target));
    Debug.setDumpDir(dataDirs.getSettingsDir());
  }

  /**
   * Returns the preferred editor theme of the chosen skin: "light" for the fallback skin, or the
   * theme's preferredEditorTheme value, which is null when the theme does not define it. Both dark
   * alias names are required even when name is null.
   */
  public static String applyEditorTheme(Display display, String name, String legacyDarkName, String newDarkName) {
    if (legacyDarkName == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    } else if (newDarkName == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
    }

    SkinManager skinManager = new SkinManager(display);

    String editorTheme = null;
    AbstractSkin skin = null;

    if (name != null) {
      // The aliases "dark" and "darkDefault" map to the caller's legacy and new dark theme names
      // before loading.
      if (name.equals("dark")) {
        name = legacyDarkName;
      } else if (name.equals("darkDefault")) {
        name = newDarkName;
      }

      Properties themeProperties = loadThemeProperties(name, Loggers.getLogger("theme"), new HashSet<String>());
      // A theme that fails to load leaves skin null and falls through to the default below.
      if (themeProperties != null) {
        editorTheme = themeProperties.getProperty("preferredEditorTheme");
        skin = new ThemeSkin(themeProperties);
      }
    }

    // Covers both a null name and a failed load.
    if (skin == null) {
      skin = new FilterHighlightSkin();
      editorTheme = "light";
    }

    skinManager.setSkin(skin);

    return editorTheme;
  }

  /**
   * Loads a theme from an absolute file path when such a file exists, otherwise from the class
   * path under "/" + resourceName, then merges the chain named by "extends". Returns null when
   * this level cannot be read; loadedResources is shared across the recursion for the cyclic check
   * below.
   */
  private static Properties loadThemeProperties(String resourceName, Logger2 logger, Set<String> loadedResources) {
    final Properties loadedProps = new Properties();
    File file = new File(resourceName);
    if (file.isAbsolute() && file.isFile()) {
      try {
        InputStream stream = new FileInputStream(file);
        Throwable e1 = null;

        try {
          loadedProps.load(stream);
        } catch (Throwable e2) {
          e1 = e2;
          throw e2;
        } finally {
          // The stream is closed whether or not load fails, and an error on close is attached to
          // the load error as suppressed.
          if (stream != null) {
            if (e1 != null) {
              try {
                stream.close();
              } catch (Throwable e2) {
                e1.addSuppressed(e2);
              }
            } else {
              stream.close();
            }
          }
        }
      } catch (IOException e1) {
        logger.error("Error loading theme file " + file, e1);
        return null;
      }

      loadedResources.add(resourceName);
    } else {
      try {
        InputStream stream = ClassLocator.openResource("/" + resourceName);
        Throwable primary = null;

        try {
          loadedProps.load(stream);
        } catch (Throwable e2) {
          primary = e2;
          throw e2;
        } finally {
          if (stream != null) {
            if (primary != null) {
              try {
                stream.close();
              } catch (Throwable closeError) {
                primary.addSuppressed(closeError);
              }
            } else {
              stream.close();
            }

          }

        }
      } catch (IOException e) {
        logger.error("Error loading theme resource " + resourceName, e);
        return null;
      }
    }

    String extendsValue = loadedProps.getProperty("extends");
    if (extendsValue != null) {
      // A name already loaded in this chain is logged, and its properties are not merged.
      if (loadedResources.contains(extendsValue)) {
        logger.error("Cyclic dependency ignored: " + extendsValue);
      } else {
        Properties extendedProps = loadThemeProperties(extendsValue, logger, loadedResources);
        // A parent that fails to load is skipped, and this level is returned alone.
        if (extendedProps != null) {
          // Keys set at this level win and the parent only fills keys missing here; for example,
          // child bg=#000 over parent bg=#fff, fg=#eee yields bg=#000, fg=#eee.
          for (Map.Entry<Object, Object> entry : extendedProps.entrySet()) {
            Object key = entry.getKey();

            if (loadedProps.get(key) == null) {
              loadedProps.put(key, entry.getValue());
            }
          }
        }
      }

      // Removed so the key never reaches the skin or the exported template; each parent has
      // already dropped its own.
      loadedProps.remove("extends");
    }

    return loadedProps;
  }

  /**
   * Writes a commented-out template of the fully merged theme to targetFile. The result is
   * reported on standard output or standard error rather than thrown.
   */
  public static void exportThemeTemplate(String property, File targetFile) {
    Properties props = loadThemeProperties(property, Loggers.getLogger("theme"), new HashSet<String>());
    if (props == null) {
      System.err.println("Failed to load " + property);
      return;
    }

    List<String> propertyNames = new ArrayList();
    Set<String> coreColorValues = new HashSet();
    Enumeration<?> names = props.propertyNames();

    while (names.hasMoreElements()) {
      String name = (String) names.nextElement();
      propertyNames.add(name);
      String value = props.getProperty(name);
      // Values not starting with "#" are taken as references to other entries, so those names
      // count as constants; for example, panel.bg=background marks "background".
      if (value != null && !value.startsWith("#")) {
        coreColorValues.add(value);
      }
    }

    // constants referenced by other entries are sorted first
    Collections.sort(propertyNames, new CompletionComparator<String>(new IFilter<String>() {
      public boolean matches(String value) {
        return coreColorValues.contains(value);
      }
    }, Comparators.NATURAL_STRING_ORDER));

    try {
      // Written as UTF-8. The writer is closed on every path, and an error on close is attached as
      // suppressed to a write error.
      BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(targetFile), StandardCharsets.UTF_8));
      Throwable e1 = null;

      try {
        boolean coreColorsHeaderWritten = false;
        boolean coreColorsCommentWritten = false;

        writer.write("# This file lists the color values of the default dark theme.");
        writer.newLine();
        writer.write("# Each line starting with a # is a comment.");
        writer.newLine();
        writer.write("# To overwrite certain colors remove the leading # and change the color values.");
        writer.newLine();
        writer.newLine();
        writer.write("# The \"extends\" line defines which color definitions to use if none is found here.");
        writer.newLine();
        // The template inherits from the exported theme, so every entry below can stay commented
        // out.
        writer.write("extends=" + property);
        writer.newLine();
        writer.newLine();
        writer.write("# The \"preferredEditorTheme\" line determines what editor theme should be used by default ('light' or 'dark').");
        writer.newLine();
        // Written commented out, with "dark" when the theme has no value, then removed from the
        // list so it is not repeated below.
        writer.write("#preferredEditorTheme=" + props.getProperty("preferredEditorTheme", "dark"));
        writer.newLine();
        writer.newLine();
        propertyNames.remove("preferredEditorTheme");
        Iterator<String> it = propertyNames.iterator();

        while (it.hasNext()) {
          String name = it.next();
          // Each header is written once: one before the first constant and one before the first
          // ordinary entry. This relies on the sort placing constants first; for example,
          // "#background=#202020" goes under the constants header and "#panel.bg=background" under
          // the colors comment.
          if (coreColorValues.contains(name)) {
            if (!coreColorsHeaderWritten) {
              writer.write("# A few color constants that can be used below (#rrggbb):");
              writer.newLine();
              coreColorsHeaderWritten = true;
            }
          } else if (!coreColorsCommentWritten) {
            writer.newLine();
            writer.write("# These entries define the actual colors, either by using an explicit color (#rrggbb) or a color name.");
            writer.newLine();
            writer.write("# \"inherit\" means to use the parent control\'s color, \"default\" to use the component\'s default color.");
            writer.newLine();
            coreColorsCommentWritten = true;
          }

          writer.write("#" + name + "=" + props.getProperty(name));
          writer.newLine();
        }
      } catch (Throwable e2) {
        e1 = e2;
        throw e2;
      } finally {
        if (writer != null) {
          if (e1 != null) {
            try {
              writer.close();
            } catch (Throwable closeError) {
              e1.addSuppressed(closeError);
            }
          } else {
            writer.close();
          }
        }

      }
    } catch (IOException e) {
      // Only IOException is caught; the message names the target, and the stack trace goes to
      // standard error.
      System.err.println("Error writing file " + targetFile);
      e.printStackTrace(System.err);
      return;
    }

    System.out.println("Successfully written " + targetFile);
  }

  /**
   * Settings are initialised from the given configuration file before any subclass code runs; null
   * is rejected.
   */
  protected AppBootstrap(String configurationFile) {
    if (configurationFile == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else {
      Settings.init(configurationFile);
    }
  }

  /**
   * Extracts the jnidispatch library for the current platform from the jar that holds JNA's
   * Callback into jna-tmp, and points jna.boot.library.path at it. Call this before any JNA class
   * loads its native code.
   */
  protected final void extractJnaLibrary(File settingsDir, Logger2 logger) throws IOException {
    if (settingsDir == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else if (logger == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    } else {
      // Set first so that JNA uses the extracted copy instead of unpacking its own.
      System.setProperty("jna.nounpack", "true");

      File jnaDir = new File(settingsDir, "jna-tmp");
      // Old extracts are removed first; the result of the delete is not checked.
      FileUtils3.deleteRecursively(jnaDir);
      File f = ClassLocator.locateJar(Callback.class);
      StringBuilder libPath = new StringBuilder();

      ZipFile zipFile = new ZipFile(f);
      Throwable primary = null;

      try {
        Iterator<? extends ZipEntry> it = new EnumerationIterator(zipFile.entries());

        while (it.hasNext()) {
          ZipEntry entry = (ZipEntry) it.next();
          String name = entry.getName();
          // Only entries whose second-to-last path segment equals Platform.RESOURCE_PREFIX are
          // taken; for example, "x/y/jnidispatch.so" needs "y" to match.
          if (name.contains("jnidispatch")) {
            List<String> parts = StringUtils.split(name, "/", false);
            if (parts.size() >= 2 && parts.get(parts.size() - 2).equals(Platform.RESOURCE_PREFIX)) {
              // The jar path is kept under jna-tmp, and each parent directory is appended to the
              // library path with a trailing path separator.
              File targetFile = new File(jnaDir, name);
              File parentFile = targetFile.getParentFile();
              FileUtils3.forceMkdirs(parentFile);
              libPath.append(parentFile.getAbsolutePath());
              libPath.append(File.pathSeparator);

              try {
                FileOutputStream stream = new FileOutputStream(targetFile);

                try {
                  FileUtils3.copyStream(zipFile.getInputStream(entry), stream);
                } finally {
                  stream.close();
                }
              } catch (FileNotFoundException e) {
                if (!targetFile.isFile()) {
                  throw e;
                }
              }
            }
          }
        }
      } catch (Throwable e) {
        primary = e;
        throw e;
      } finally {
        if (zipFile != null) {
          if (primary != null) {
            try {
              zipFile.close();
            } catch (Throwable e) {
              primary.addSuppressed(e);
            }
          } else {
            zipFile.close();
          }
        }

      }

      // Set after the jar is closed; the value is empty if no entry matched.
      System.setProperty("jna.boot.library.path", libPath.toString());

      // On Windows a link failure here logs the error and exits with status -1, and a null
      // instance is reported as BugException.
      if (SystemInfo.isWindows()) {
        try {
          // Cause JNA loading
          if (Kernel32.INSTANCE == null) {
            throw new BugException();
          }
        } catch (UnsatisfiedLinkError e) {
          logger.error(e.getMessage(), e);
          System.err.println("JNA could not be initializied.");
          System.exit(-1);
        }
      }
    }
  }

  /**
   * Exits with status 0 when the management beans, including the com.sun.management
   * OperatingSystemMXBean, cannot be loaded, or when the runtime is older than minimumVersion. A
   * runtime of 1.9 or newer only prints a warning.
   */
  public final void checkJavaVersion(String minimumVersion) {
    try {
      ManagementFactory.getGarbageCollectorMXBeans();
      ManagementFactory.getPlatformMXBean(OperatingSystemMXBean.class);
      ManagementFactory.getRuntimeMXBean();
      ManagementFactory.getThreadMXBean();
    } catch (NoClassDefFoundError e) {
      System.err.println("Please use a Java Runtime Environment from Oracle, version " + minimumVersion + " or newer.");
      System.exit(0);
    }

    if (!JavaVersion.isAtLeast(minimumVersion)) {
      System.err.println("A Java version " + minimumVersion + " or newer is required.");
      System.exit(0);
    }

    if (JavaVersion.isAtLeast("1.9")) {
      System.err.println("WARNING: You are using an untested Java version. Use at your own risk!");
    }
  }

  /**
   * Runs only when log.deadLocks is set, which defaults to Debug.isRelease(). As a daemon thread,
   * the detector does not keep the JVM alive.
   */
  protected void startDeadlockDetector(Display display, Logger2 logger) {
    if (Settings.getBoolean("log.deadLocks", Debug.isRelease())) {
      Thread detector = new DeadlockDetector(display, logger);
      detector.setDaemon(true);
      detector.start();
    }
  }

  /**
   * With no illegal files, three sample notifications are published, and only when
   * debug.dummyNotifications is true. Otherwise one warning lists the file names in sorted order.
   */
  protected void showSettingsNotifications(NotificationService dc, Set<File> illegalFiles) {
    if (illegalFiles.isEmpty()) {
      if (Settings.getBoolean("debug.dummyNotifications", false)) {
        new WrapTestNotification(this, "error", null, "An error occurred js dfjs df jsdfj sdfjs dfsj df sdfsj f sdf lsfj ksdfk", NotificationSeverity.ERROR, null, true, dc).publish();
        new LongTextNotification(this, "warning", null, "Warning", NotificationSeverity.WARNING, null, true, dc).publish();
        new NonBreakingSpaceNotification(this, "info", null, "Information", NotificationSeverity.INFO, null, true, dc, dc).publish();
      }

    } else {
      List<String> fileNames = new ArrayList<String>(illegalFiles.size());
      Iterator<File> it = illegalFiles.iterator();

      while (it.hasNext()) {
        File file = it.next();
        fileNames.add(file.getName());
      }

      Collections.sort(fileNames);
      // The id carries whole seconds, so ids differ from second to second; for example, 12,345,678
      // ms gives "settings-corrupt-12345".
      new SettingsFileNotification(this, "settings-corrupt-" + System.currentTimeMillis() / 1000L, null, "Some settings could not be read.", NotificationSeverity.WARNING, null, true, dc, illegalFiles, fileNames).publish();
    }
  }

  /**
   * Publishes a notice once the current time is past the warning start, and returns whether it
   * did; a null expiry returns false.
   */
  protected boolean showBetaExpiryNotice(Date expiry, NotificationService dc) {
    if (expiry == null) {
      return false;
    } else {
      // warn during the last 14 days
      Date warnDate = new Date(expiry.getTime() - 1209600000L);
      // 14 days is 14 × 86,400,000 = 1,209,600,000 ms. For example, an expiry 3 days ahead puts
      // warnDate 11 days in the past, so the notice shows; an expiry already past also shows it.
      boolean showWarning = warnDate.getTime() < System.currentTimeMillis();
      if (showWarning) {
        // The id is keyed on the expiry date as yy-MM-dd, so it stays the same across runs for one
        // expiry, while the text uses US month names.
        String id = new SimpleDateFormat("yy-MM-dd").format(expiry);
        new ExpiryNotification(this, "beta-will-expire-" + id, null, "This beta version will expire on " + new SimpleDateFormat("MMMM d", Locale.US).format(expiry) + ".", NotificationSeverity.INFO, null, false, dc).publish();
      }

      return showWarning;
    }
  }

  /**
   * Skips licenses without an expiry, subscriptions and licenses with no support date.
   */
  protected void showSupportExpiryNotice(License license, Branding branding, NotificationService notificationService) {
    if (!license.hasExpiry()) {
      return;
    }

    if (license.isSubscription()) {
      return;
    }

    Date supportUntil = license.getSupportUntil();
    if (supportUntil == null) {
      return;
    }

    // The value is negative while support still runs. 28 days is 2,419,200,000 ms, so support
    // ending in 10 days gives about -864,000,000, which is above the limit, and a "will expire"
    // notice follows.
    long expiredMillis = System.currentTimeMillis() - supportUntil.getTime();
    // only within 28 days before expiry or later
    if (expiredMillis <= -2419200000L) {
      return;
    }

    // The exact end instant still counts as not expired.
    boolean expired = (expiredMillis > 0L);
    String id = new SimpleDateFormat("yy-MM-dd").format(supportUntil);
    SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
    // The year appears only when support ends in a different calendar year from the current one.
    String yearPart = (Objects.equals(yearFormat.format(supportUntil), yearFormat.format(new Date())) ? "MMMM d" : "MMMM d yyyy");
    String dateText = new SimpleDateFormat(yearPart, Locale.US).format(supportUntil);

    String message;
    if (expired) {
      message = "Your support period has expired on " + dateText + ".";
    } else {
      message = "Your support period will expire on " + dateText + ".";
    }

    // The ids differ by state, so the expired notice is separate from the earlier warning for the
    // same date.
    new SupportExpiryNotification(
      this,
      expired ? "support-expired-" + id : "support-will-expire-" + id,
      null,
      message,
      NotificationSeverity.INFO,
      null,
      true,
      notificationService,
      expired,
      branding
    ).publish();
  }

  /**
   * Publishes license fields as system properties named license file name + "." + key; a missing
   * value becomes an empty string.
   */
  protected void configureSystemProperties(License license) {
    Settings2 l = license.getSource();

    String supportUntilKey = LicenseTexts2.getSupportUntilKey();
    String supportUntilKeyFull = LicenseTexts2.getLicenseFileName() + '.' + supportUntilKey;
    System.setProperty(supportUntilKeyFull, StringUtils.nullToEmpty(l.getString(supportUntilKey)));

    String emailKey = LicenseTexts2.getEmailKey();
    String emailKeyFull = LicenseTexts2.getLicenseFileName() + '.' + emailKey;
    System.setProperty(emailKeyFull, StringUtils.nullToEmpty(l.getString(emailKey)));

    String maxUsersKey = LicenseTexts2.getLicenseCountKey();
    String fileLicenseCount = l.getString(maxUsersKey);
    String fileMaxUsers = l.getString(LicenseTexts2.getMaxUsersKey());
    String maxUsersKeyFull = LicenseTexts2.getLicenseFileName() + '.' + maxUsersKey;
    // The value comes from the max-users entry when present, else from the license-count entry,
    // but it is always stored under the license-count key name.
    System.setProperty(maxUsersKeyFull, fileMaxUsers != null ? fileMaxUsers : StringUtils.nullToEmpty(fileLicenseCount));

    String name = license.getDisplayName();
    // The display name is cut at the first '-' found from index 24 on; for example, a dash at 30
    // keeps 30 characters. With no dash, StringUtils.substring(name, 0, 32) is used, and "..." is
    // appended either way.
    int index = name.indexOf('-', 24);
    String firstPart = (index > 0 ? name.substring(0, index) : StringUtils.substring(name, 0, 32));
    System.setProperty(LicenseTexts2.getLicenseFileName() + ".Id", firstPart + "...");
  }

  /**
   * Builds a text dump of all live threads ordered by ThreadNameComparator, each name followed by
   * its frames; DeadlockDetector logs this text.
   */
  static String threadDump() {
    StringBuilder buffer = new StringBuilder(10000);
    buffer.append("Thread-dump:\n");

    Map<Thread, StackTraceElement[]> stackTraces = Thread.getAllStackTraces();
    List<Thread> threads = CollectionUtils.sortedCopy(stackTraces.keySet(), new ThreadNameComparator());

    for (Thread thread : threads) {
      StackTraceElement[] stackTrace = stackTraces.get(thread);
      // Threads reported with no frames are left out.
      if (stackTrace.length == 0) {
        continue;
      }

      buffer.append(thread.getName());
      buffer.append(":\n");

      appendStackTrace(stackTrace, buffer);
    }

    return buffer.toString();
  }

  /**
   * Writes one frame per line, tab-indented, in StackTraceElement.toString() form.
   */
  private static void appendStackTrace(StackTraceElement[] stackTraceElements, StringBuilder buffer) {
    for (StackTraceElement element : stackTraceElements) {
      buffer.append("\t");
      buffer.append(element.toString());
      buffer.append("\n");
    }
  }
}
