/*
 * Fills a caller-owned map from Subversion info callbacks, mapping each entry's local path, as a
 * File, to a CopyFrom of its repository URL and revision. SwitchOperation.collectInfo hands it a
 * fresh HashMap.
 */
package talvatra;

import java.io.File;
import java.util.Map;

import org.apache.subversion.javahl.SubversionException;
import org.apache.subversion.javahl.callback.InfoCallback;
import org.apache.subversion.javahl.types.Info;

final class InfoMapCollector implements InfoCallback {
    final Map map;

    InfoMapCollector(Map map) {
        this.map = map;
    }

    public void singleInfo(Info info) {
        try {
            File key = new File(info.getPath());
            RepoUrl repoUrl = RepoUrl.of(info.getUrl());
            // Entries with a negative revision are not stored.
            if (info.getRev() >= 0L) {
                map.put(key, new CopyFrom(repoUrl, info.getRev()));
            }
        } catch (SubversionException ex) {
            // entries that cannot be converted are skipped
        }
    }
}
