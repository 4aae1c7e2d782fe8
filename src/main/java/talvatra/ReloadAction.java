/*
 * Refresh callback that re-fires the preview's listeners with the last shown file.
 */
package talvatra;

class ReloadAction implements ReloadCallback {
    final ComparePreview owner;

    ReloadAction(ComparePreview preview) {
        this.owner = preview;
    }

    @Override
    public void run() {
        this.owner.showFile(this.owner.getLastFile());
    }
}
