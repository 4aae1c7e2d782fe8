/*
 * Collects paths to refresh in a HashMap keyed by their top working copy root. Both adding and
 * lookup first map the path through LocalRoot.getTop, so LocalRoot needs consistent equals and
 * hashCode.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * The scopes to refresh, grouped by the working copy root they lie in. A recursive entry covers
 * the path and everything below it, a shallow one the path and its direct children.
 */
public final class RefreshScopes {
    private final Map scopesByRoot = new HashMap();

    public void addRecursive(@NotNull LocalRoot path) {
        add(path, Depth3.INFINITY);
    }

    public void addShallow(@NotNull LocalRoot path) {
        add(path, Depth3.IMMEDIATES);
    }

    /**
     * The scopes recorded below the given working copy root, in the order they were added; empty
     * when there are none.
     */
    @NotNull
    public Collection getScopes(@NotNull LocalRoot root) {
        List scopes = (List) scopesByRoot.get(LocalRoot.getTop(root));
        // Returns a read-only view of the stored list, so scopes added later still show through
        // it.
        return scopes != null ? Collections.unmodifiableList(scopes) : Collections.emptyList();
    }

    private void add(LocalRoot path, Depth3 depth) {
        LocalRoot root = LocalRoot.getTop(path);
        List scopes = (List) scopesByRoot.get(root);
        if (scopes == null) {
            scopes = new ArrayList();
            scopesByRoot.put(root, scopes);
        }
        // Scopes are never merged: the same path added twice, or a shallow path inside a recursive
        // one, gives separate scopes.
        scopes.add(new PathScope(path.getPath(), depth));
    }
}
