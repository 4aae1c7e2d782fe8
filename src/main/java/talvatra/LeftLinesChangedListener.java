/*
 * Forwards user edits in the left pane to the preview's lineChangeHandler, with the current source
 * and the left changed lines; programmatic changes are ignored.
 */
package talvatra;

class LeftLinesChangedListener implements LineListener {
    final ChangesPreview owner;

    LeftLinesChangedListener(ChangesPreview preview) {
        this.owner = preview;
    }

    @Override
    public void linesChanged(LineChange change) {
        if (!change.isProgrammatic()) {
            this.owner.lineChangeHandler.leftLinesChanged(this.owner.currentSource, LineSets.toSet(this.owner.diffView.getLeftChangedLines()));
        }
    }
}
