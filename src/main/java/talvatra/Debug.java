package talvatra;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

public class Debug {

  /**
   * True only when this class has been renamed to end in ".QDebugUtils"; every debug switch below
   * depends on it.
   */
  public static final boolean qDebug = Debug.class.getName().endsWith(".QDebugUtils");
  /**
   * Whether the debug logging is on, as the SSH helper is told when it is started.
   */
  public static final boolean ENABLED = qDebug;
  /**
   * Defaults to on in non-release runs, off in release runs.
   */
  public static final boolean updateCheckSelf = Settings.getBoolean("debug.updateCheck.self", !isRelease());
  public static final boolean simulateNetworkErrors = Settings.getBoolean("debug.simulateNetworkErrors", false);

  private static Boolean debugMenuCache;

  private static File dumpDir;

  public static void setDumpDir(File dumpDir) {
    Debug.dumpDir = dumpDir;
  }

  public static boolean isRelease() {
    return !qDebug;
  }

  public static boolean isDeveloperBuild() {
    return qDebug && (Settings.userName.equalsIgnoreCase("alex")
                   || Settings.userName.equalsIgnoreCase("sample"));
  }

  /**
   * Creates a string that visualizes the given object. For arrays the
   * content is dumped.
   *
   * @param object the object to describe
   * @return information about the object passed in
   */
  public static synchronized String toDebugString(Object object) {
    if (object == null) {
      return "null";
    }

    if (object.getClass().isArray()) {
      StringBuilder buffer = new StringBuilder();
      buffer.append("[\n");
      int length = Array.getLength(object);
      for (int i = 0; i < length; i++) {
        final Object component = Array.get(object, i);
        buffer.append("  ");
        buffer.append(toDebugString(component));
        buffer.append("\n");
      }
      buffer.append(']');
      return buffer.toString();
    }
    // Produces class name, "@", the upper-case hex identity hash, ':' and toString().
    return object.getClass().getName() + identityHash(object) + ':' + object.toString();
  }

  public static String identityHash(Object object) {
    return "@" + Integer.toHexString(System.identityHashCode(object)).toUpperCase();
  }

  /**
   * Returns the stack of the given throwable as a list of strings.
   * <p/>
   * Every element of the list contains the fully qualified name of the method including
   * the class name.
   *
   * @return list of method names
   */
  public static List listStackFrames(Throwable t) {
    final List frames = new ArrayList();
    final StackTraceElement[] stackTrace = t.getStackTrace();
    for (StackTraceElement e : stackTrace) {
      frames.add(e.getClassName() + '.' + e.getMethodName());
    }
    return frames;
  }

  /**
   * Has an effect only when qDebug and simulateNetworkErrors are both set; probability 0.1 fails
   * about one call in ten.
   */
  public static void maybeSimulateIoError(double probability) throws IOException {
    if (!qDebug || !simulateNetworkErrors) {
      return;
    }
    if (Math.random() < probability) {
      throw new IOException("Simulated IO Exception");
    }
  }

  /**
   * The first call caches the result; later changes to the settings are ignored. "debug" wins over
   * "debugMenu", which wins over "debug-menu".
   */
  public static boolean isDebugMenuEnabled() {
    if (debugMenuCache == null) {
      debugMenuCache = Settings.getBoolean("debug", Settings.getBoolean("debugMenu", Settings.getBoolean("debug-menu", qDebug)));
    }
    return debugMenuCache;
  }

  public static void assertTrue(boolean condition) {
    Log2.assertTrue(condition);
  }

  public static <T> T assertNotNull(T object) {
    Log2.assertTrue(object != null, "Object must not be null!");
    return object;
  }

}
