/*
 * Action that opens license.html in a browser; create gives it the shared title and description.
 * getLicenseUrl normally points into the data directory. On Linux, when that directory's parent is
 * /usr/share and the file is missing there, it points to /usr/share/doc/<data dir
 * name>/license.html instead.
 */
package talvatra;

import java.io.File;
import java.net.MalformedURLException;

import org.jetbrains.annotations.NotNull;

public final class LicenseAgreementAction extends BrowseUrlAction {
  public static final String title = DialogMessages.withEllipsis("License Agreement");
  public static final String description = "Shows the " + BuildInfo2.getVersion() + " license agreement.";

  public static Action2 create(
      @NotNull AppPaths dirs,
      @NotNull DialogDisplayer displayer
  ) {
    final Action2 action = new LicenseAgreementAction(dirs, displayer);
    action.setTitle(title);
    action.setDescription(description);
    return action;
  }

  public static String getLicenseUrl(AppPaths dirs) {
    try {
      File file = new File(dirs.getDataDir(), "license.html");
      if (SystemInfo.isLinux()) {
        final File usrDir = dirs.getDataDir().getParentFile();
        if (usrDir != null) {
          if ("/usr/share".equals(usrDir.getAbsolutePath())) {
            if (!file.isFile()) {
              file = new File(
                  new File(
                      new File(
                          usrDir,
                          "doc"
                      ),
                      dirs.getDataDir().getName()
                  ),
                  file.getName()
              );
            }
          }
        }
      }
      return file.toURI().toURL().toExternalForm();
    } catch (MalformedURLException e) {
      // A URI built from a File has the file scheme and converts to a URL, so this failure is
      // treated as a program bug.
      throw new BugException(e);
    }
  }

  public LicenseAgreementAction(
      @NotNull AppPaths dirs,
      @NotNull DialogDisplayer displayer
  ) {
    super(null,
        getLicenseUrl(dirs),
        "Open Browser",
        displayer);
  }
}
