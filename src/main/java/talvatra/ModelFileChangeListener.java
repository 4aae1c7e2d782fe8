/*
 * Callback interface that receives a model together with a raw collection of changed path scopes.
 */
package talvatra;

import java.util.Collection;

/**
 * Receives batched path scopes for a model.
 */
public interface ModelFileChangeListener {
    void onChange(VcsModel2 vcsModel2, Collection collection);
}
