/*
 * Finds paths that differ only in their Unicode normalization. collect indexes changed, non-root
 * paths under their NFC form, and findConflicts returns every indexed path that shares its NFC key
 * with another path.
 */
package talvatra;

import java.text.Normalizer;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

class UnicodeConflictChecker {

    private final PathMultimap index = PathMultimap.create();

    // Only paths whose NFC and NFD forms differ are indexed, keyed by their NFC form.
    public void collect(StatusBase entry) {
        if (entry.getStatus() == ItemStatus.unchanged)
            return;

        RepositoryPath repositoryPath = entry.getPath();
        if (repositoryPath.isRoot())
            return;

        String s = repositoryPath.getPath();
        String composed = Normalizer.normalize(s, Normalizer.Form.NFC);
        // Paths whose NFC and NFD forms are identical are not indexed.
        if (Objects.equals(composed, Normalizer.normalize(s, Normalizer.Form.NFD)))
            return;

        index.put(composed, repositoryPath);
    }

    public Set findConflicts() {
        Set set = new HashSet();

        for (String s : (Set<String>)index.keys()) {
            Set paths = index.get(s);

            // A key holding two or more paths, such as a precomposed and a decomposed spelling of
            // the same name, adds all of those paths.
            if (paths.size() > 1)
                set.addAll(paths);
        }

        return set;
    }
}
