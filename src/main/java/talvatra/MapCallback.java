/*
 * Callback that receives a map, a client context and a notify listener.
 */
package talvatra;

import java.util.Map;

public interface MapCallback {
    void apply(final Map map, final Context repositoryClientContext, final ClientNotifyListener logPresenter);
}
