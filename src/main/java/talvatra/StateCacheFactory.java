/*
 * Creates status cache clients and stores entry states for a location.
 */
package talvatra;

import java.io.File;
import java.util.Collection;
import java.util.Map;

public interface StateCacheFactory {
  StateCacheClient createCache(DialogDisplayer context);
  void storeStates(File location, Collection entries, Map remoteStates, DialogDisplayer context);
}
