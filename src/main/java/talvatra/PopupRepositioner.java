/*
 * Recomputes the owner layout's two weights from the merge pane's sizes, and returns early once
 * the pane is disposed.
 */
package talvatra;

class PopupRepositioner implements Runnable {
    final AreaPanel owner;

    PopupRepositioner(AreaPanel owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (this.owner.mergePane.isDisposed()) {
            return;
        }
        int margin = this.owner.mergePane.getHeaderHeight();
        if (this.owner.mergePane.hasHeader()) {
            // A header adds the small gap to the first weight.
            margin += this.owner.mergePane.getSmallGap();
        }
        int y = this.owner.mergePane.getClientArea().height;
        // Second weight is container height minus client height minus margin, for example 500 -
        // 400 - 30 = 70.
        int height = (this.owner.mergePane.getContainerSize().y - y) - margin;
        this.owner.layout.setWeights(margin, height);
    }
}
