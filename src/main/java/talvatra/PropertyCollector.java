/*
 * Receives JavaHL proplist callbacks and stores each path's property map in the map handed in by
 * the caller, keyed by path.
 */
package talvatra;

import java.util.Map;

import org.apache.subversion.javahl.callback.ProplistCallback;

/**
 * Keeps the properties (name to raw value) reported for each path, in report order.
 */
class PropertyCollector implements ProplistCallback {
    final Map propertiesByPath;
    final SvnClientAdapter owner;

    PropertyCollector(SvnClientAdapter owner, Map propertiesByPath) {
        this.owner = owner;
        this.propertiesByPath = propertiesByPath;
    }

    @Override
    public void singlePath(String path, Map properties) {
        // If a path is reported twice, only its latest map is kept.
        propertiesByPath.put(path, properties);
    }
}
