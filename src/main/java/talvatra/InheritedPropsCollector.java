/*
 * Passes every inherited-property callback (path, own properties and inherited ones) straight to
 * the owner's addProperties.
 */
package talvatra;

import java.util.Collection;
import java.util.Map;

import org.apache.subversion.javahl.callback.InheritedProplistCallback;

class InheritedPropsCollector implements InheritedProplistCallback {
    final StatusScanner4 owner;

    InheritedPropsCollector(StatusScanner4 owner) {
        this.owner = owner;
    }

    public void singlePath(String root, Map properties, Collection inherited) {
        this.owner.addProperties(root, properties, inherited);
    }
}
