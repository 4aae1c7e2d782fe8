/*
 * Derives two machine fingerprints as non-negative longs: one from the network hardware addresses
 * and one from the OS name, architecture and version. Each value is computed once on first request
 * and cached in a static field. The synchronized getters ensure that computation happens only once
 * across threads. Both fingerprints fold their inputs with combineHash, a polynomial hash with
 * factor 31.
 */
package talvatra;

import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.Iterator;

public final class MachineIdentifier {
  private static Long systemHash;
  private static Long hardwareHash;

  public static synchronized long getSystemHash() {
    if (systemHash == null) {
      // The boxed Long only marks the value as computed, so a result of 0 is cached as well.
      systemHash = new Long(computeSystemHash());
    }
    return systemHash.longValue();
  }

  public static synchronized long getHardwareHash() {
    if (hardwareHash == null) {
      hardwareHash = new Long(computeHardwareHash());
    }
    return hardwareHash.longValue();
  }

  private static long computeHardwareHash() {
    try {
      // getHardwareAddress is looked up by name and invoked through reflection.
      final Class nif_class = Class.forName(NetworkInterface.class.getName());
      final Method method = nif_class.getMethod("getHardwareAddress");
      long hw_address = 0;

      final Enumeration<NetworkInterface> interfaces;
      interfaces = NetworkInterface.getNetworkInterfaces();
      final Iterator iterator = new EnumerationIterator(interfaces);
      while (iterator.hasNext()) {
        final byte[] address;
        address = (byte[]) method.invoke((NetworkInterface) iterator.next());
        if (address == null) {
          // interface without hardware address
          continue;
        }
        // The order of the interfaces affects the result, because combineHash is not commutative.
        hw_address = combineHash(hashBytes(address), hw_address);
      }

      // Negative results are negated so that callers get a positive value.
      if (hw_address < 0) {
        hw_address *= -1L;
      }

      return hw_address;
    }
    catch (final Exception e) {
      // SocketException, NoSuchMethodException, ...
      return 0;
    }
  }

  private static long computeSystemHash() {
    long mac_address = 0;

    // combine OS properties
    mac_address = combineHash(Settings.osName.hashCode(), mac_address);
    mac_address = combineHash(Settings.osArch.hashCode(), mac_address);
    mac_address = combineHash(
        Settings.getProperty("os.version").hashCode(), mac_address);
    if (mac_address < 0) {
      mac_address *= -1L;
    }

    return mac_address;
  }

  private static long combineHash(final long hash, final long hw_address) {
    // For example, combining hash 5 into 2 gives 2*31+5 = 67; any overflow wraps silently.
    return hw_address * 31 + hash;
  }

  /**
   * Works like Arrays.hashCode but in long arithmetic; for example, {1,2} gives (31*1+1)*31+2 =
   * 994.
   */
  private static long hashBytes(final byte[] hash) {
    if (hash == null) {
      return 0;
    }

    long a = 1;
    for (final byte h : hash) {
      a = 31 * a + h;
    }
    return a;
  }
}
