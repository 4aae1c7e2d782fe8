/*
 * Resolves the local host name on first use and keeps it in a static field; if the lookup fails,
 * it logs the exception and keeps "localhost".
 */
package talvatra;

import java.net.InetAddress;

public class HostNameCache {

  private static String hostName;

  public static String getHostName2() {
    if (hostName == null) {
      try {
        hostName = InetAddress.getLocalHost().getHostName();
      } catch (Exception ex) {
        Loggers.getLogger("q.net").logException(ex.getMessage(), ex);
        hostName = "localhost";
      }
    }
    return hostName;
  }
}
