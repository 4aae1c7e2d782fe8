/*
 * Checked toggle, on by default, that passes its state to LogCacheManager.setActive each time it
 * runs.
 */
package talvatra;

class StopOnCopyAction extends Action2 {
    private LogCacheManager logView;

    public StopOnCopyAction(LogCacheManager logView) {
        this.logView = logView;
        this.setText("Stop on copy");
        this.setDescription("");
        this.setToggle(true);
        this.setSelected(true);
    }

    @Override
    protected void run() {
        this.logView.setActive(this.isSelected());
    }

    /**
     * Drops the log view reference; the dialog calls this through resetStopOnCopy.
     */
    public void detach() {
        this.logView = null;
    }
}
