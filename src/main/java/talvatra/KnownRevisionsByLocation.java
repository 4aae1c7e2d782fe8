/*
 * Maps repository URLs to their known revision ranges and persists the map through the config
 * visitors, keyed by each URL's string form. Writing lists those strings under "locations" and
 * stores each ranges object as a node named by its string. Reading rebuilds the map from those
 * names by parsing each back into a URL.
 */
package talvatra;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.NotNull;

final class KnownRevisionsByLocation implements Visitable {
    private final Map revisionsByLocation = new HashMap();

    public KnownRevisionsByLocation() {
    }

    public KnownRevisionRanges getRanges(RepoUrl location) {
        // Returns null when nothing was stored for the location.
        return (KnownRevisionRanges) this.revisionsByLocation.get(location);
    }

    public void putRanges(RepoUrl location, KnownRevisionRanges ranges) {
        this.revisionsByLocation.put(location, ranges);
    }

    @Override // talvatra.Visitable
    public void accept(@NotNull ConfigWriter out) throws ConfigException {
        // Keys are turned into URL strings; if two URLs give the same string, only one of their
        // range sets is written.
        Map writeRevisionsByLocationPath = new HashMap();
        Set<RepoUrl> locationObjects = this.revisionsByLocation.keySet();
        for (RepoUrl location : locationObjects) {
            writeRevisionsByLocationPath.put(location.getUrlString(), this.revisionsByLocation.get(location));
        }
        out.setCollection("locations", writeRevisionsByLocationPath.keySet());
        Set<String> keys = writeRevisionsByLocationPath.keySet();
        for (String key : keys) {
            out.setNode(key, (Visitable) writeRevisionsByLocationPath.get(key));
        }
    }

    @Override // talvatra.Visitable
    public void accept(@NotNull ConfigReader in) throws ConfigException {
        // Cleared first, so reading replaces the current content instead of merging into it.
        this.revisionsByLocation.clear();
        List urls = (List) in.getCollection("locations", new ArrayList());
        Iterator it = urls.iterator();
        while (it.hasNext()) {
            String urlText = (String) it.next();
            KnownRevisionRanges ranges = (KnownRevisionRanges) in.getNode(urlText, (Visitable) null);
            try {
                RepoUrl url = RepoUrl.parse(urlText);
                this.revisionsByLocation.put(url, ranges);
            } catch (SubversionException e) {
            }
        }
    }

    public Set getLocations() {
        // Returns the map's live key view, not a copy.
        return this.revisionsByLocation.keySet();
    }
}
