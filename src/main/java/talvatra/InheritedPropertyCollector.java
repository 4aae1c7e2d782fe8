/*
 * A JavaHL callback that fills a map supplied by the caller, keyed by path or URL, in place. One
 * entry is written for each reported path, and one for each parent it inherits from that the map
 * does not already hold.
 */
package talvatra;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import org.apache.subversion.javahl.callback.InheritedProplistCallback;

/**
 * Keeps the properties of each reported path and, under their own path or URL, those of the
 * parents they are inherited from.
 */
class InheritedPropertyCollector implements InheritedProplistCallback {
    final Map propertiesByPath;
    final SvnClientAdapter owner;

    InheritedPropertyCollector(SvnClientAdapter owner, Map propertiesByPath) {
        this.owner = owner;
        this.propertiesByPath = propertiesByPath;
    }

    @Override
    public void singlePath(String path, Map properties, Collection inheritedProperties) {
        // A path's own properties are always written, so they replace whatever an earlier report
        // stored under the same key. That includes an entry that was stored there as another
        // path's parent.
        propertiesByPath.put(path, properties);
        // Null means nothing is inherited; the path's own entry has already been stored.
        if (inheritedProperties == null) {
            return;
        }

        Iterator iterator = inheritedProperties.iterator();
        while (iterator.hasNext()) {
            // Every element must be an InheritedItem, or the cast throws ClassCastException.
            InheritedItem item = (InheritedItem) iterator.next();
            // A parent reported for several paths keeps the properties it was first reported with.
            if (!propertiesByPath.containsKey(item.path_or_url)) {
                propertiesByPath.put(item.path_or_url, item.properties);
            }
        }
    }
}
