/*
 * Callback notified with a set of file states on cache changes.
 */
package talvatra;

import java.util.Set;

public interface StatusListener {

    void onChanged(Set fileStates);
}
