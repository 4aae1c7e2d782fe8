package talvatra;

/**
 * Runnable that fits the editor's view to the space left below the header once layout has settled.
 */
class PopupRepositioner implements Runnable {
    final AreaPanel owner;

    PopupRepositioner(AreaPanel owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // The editor may be gone by the time this runs, so it quietly does nothing.
        if (this.owner.editor.isDisposed()) {
            return;
        }
        int margin = this.owner.editor.getHeaderHeight();
        if (this.owner.editor.hasHeader()) {
            margin += this.owner.editor.getSmallGap();
        }
        int y = this.owner.editor.getClientArea().height;
        // Height is the container height minus the client area height, minus the header margin.
        int height = (this.owner.editor.getContainerSize().y - y) - margin;
        this.owner.editorView.centerRange(margin, height);
        this.owner.editorView.select(margin, height);
    }
}
