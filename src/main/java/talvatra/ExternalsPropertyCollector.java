/*
 * A property-listing callback that fills the map given at construction. Each reported path that
 * carries svn:externals is mapped to its raw value, and a repeated path overwrites the earlier
 * value.
 */
package talvatra;

import java.util.Map;

import org.apache.subversion.javahl.callback.ProplistCallback;

/**
 * Gathers the raw svn:externals value of each path reported by a property listing into the shared
 * map.
 */
final class ExternalsPropertyCollector implements ProplistCallback {
  final Map entries;

 ExternalsPropertyCollector(Map entries) {
    this.entries = entries;
  }

    public void singlePath(String path, Map properties) {
        if (properties.containsKey("svn:externals")) {
            this.entries.put(path, properties.get("svn:externals"));
        }

    }
}
