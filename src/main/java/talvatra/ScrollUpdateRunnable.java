/*
 * Runnable queued by ScrollUpdateListener; running it calls the editor's fireScrolled.
 */
package talvatra;

class ScrollUpdateRunnable implements Runnable {
    final ScrollUpdateListener owner;

    ScrollUpdateRunnable(ScrollUpdateListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.editor.fireScrolled();
    }
}
