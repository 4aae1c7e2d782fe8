package talvatra;

import java.util.Collection;

/**
 * Receives batched path scopes for a model.
 */
public interface ChangeListener5 {
    void onChange(VcsModel2 vcsModel2, Collection collection);
}
