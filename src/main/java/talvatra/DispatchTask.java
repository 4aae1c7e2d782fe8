/*
 * Runnable that hands its stored list to the handler's onResult when run, and keeps the owning
 * registry alongside.
 */
package talvatra;

import java.util.List;

class DispatchTask implements Runnable {
    final ListCallback handler;
    final List payload;
    final OsxCallbackRegistry owner;

    DispatchTask(OsxCallbackRegistry owner, ListCallback handler, List payload) {
        this.owner = owner;
        this.handler = handler;
        this.payload = payload;
    }

    public void run() {
        this.handler.onResult(this.payload);
    }
}
