/*
 * Runs on the display after `DeferredLayoutListener` queued it. It measures the left editor's
 * header and client area and passes the resulting top height and bottom gap to the sash pane as
 * minimums and as a resize.
 */
package talvatra;

class DeferredLayoutTask implements Runnable {

    final DeferredLayoutListener listener;

    DeferredLayoutTask(DeferredLayoutListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // The flag is cleared first, so the next event can queue another pass even when the editor
        // turns out to be disposed.
        listener.scheduled = false;
        if (listener.owner.leftEditor.isDisposed()) {
            return;
        }

        int topHeight = listener.owner.leftEditor.getHeaderHeight();
        if (listener.owner.leftEditor.hasHeader()) {
            topHeight += listener.owner.leftEditor.getSmallGap();
        }
        int bottomHeight = listener.owner.leftEditor.getClientArea().height;
        // The bottom gap is the container height left after the client area and the top part. For
        // example, container 500, header 20, gap 4 and client 400 give a top of 24 and a bottom
        // gap of 76.
        int bottomGap = listener.owner.leftEditor.getContainerSize().y - bottomHeight - topHeight;
        listener.owner.sashPane.setMinimums(topHeight, bottomGap);
        listener.owner.sashPane.onResize(topHeight, bottomGap);
    }
}
