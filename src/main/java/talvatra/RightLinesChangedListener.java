/*
 * Forwards user edits in the right pane to the preview's lineChangeHandler, with the current
 * source and the right changed lines; programmatic changes are ignored.
 */
package talvatra;

class RightLinesChangedListener implements LineListener {
    final ChangesPreview owner;

    RightLinesChangedListener(ChangesPreview preview) {
        this.owner = preview;
    }

    @Override
    public void linesChanged(LineChange change) {
        if (!change.isProgrammatic()) {
            this.owner.lineChangeHandler.rightLinesChanged(this.owner.currentSource, LineSets.toSet(this.owner.diffView.getRightChangedLines()));
        }
    }
}
