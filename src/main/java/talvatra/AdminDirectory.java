/*
 * Asks a short-lived SVNClient, once at class load, for the admin directory name, kept as a string
 * and as a RepositoryPath.
 */
package talvatra;

import org.apache.subversion.javahl.SVNClient;

public class AdminDirectory {
  public static final String adminDirectoryName;
  public static final RepositoryPath adminDirectory;

  static {
    SVNClient svnClient = new SVNClient();
    adminDirectoryName = svnClient.getAdminDirectoryName();
    adminDirectory = RepositoryPath.fromString(adminDirectoryName);
    svnClient.dispose();
  }
}
