/*
 * Callback that turns a list into a list, given a client context and notify listener.
 */
package talvatra;

import java.util.List;

public interface ListCallback2 {
    List apply(final List list, final Context repositoryClientContext, final ClientNotifyListener logPresenter);
}
