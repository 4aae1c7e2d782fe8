/*
 * Runnable that calls EventDispatcher.dispatch with the dispatcher and index fixed at
 * construction.
 */
package talvatra;

class IndexedRunnable implements Runnable {
    final EventDispatcher owner;
    final int index;

    IndexedRunnable(EventDispatcher owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public void run() {
        EventDispatcher.dispatch(this.owner, this.index);
    }
}
