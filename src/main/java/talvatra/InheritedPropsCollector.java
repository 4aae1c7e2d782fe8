package talvatra;

import java.util.Collection;
import java.util.Map;

import org.apache.subversion.javahl.callback.InheritedProplistCallback;

/**
 * Forwards each inherited-properties callback to the owning scanner.
 */
class InheritedPropsCollector implements InheritedProplistCallback {
    final StatusScanner owner;

    InheritedPropsCollector(StatusScanner owner) {
        this.owner = owner;
    }

    public void singlePath(String root, Map properties, Collection inherited) {
        StatusScanner.collectInherited(this.owner, root, properties, inherited);
    }
}
