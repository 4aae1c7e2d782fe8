/*
 * Serves snapshots of the view's left editor lines and registers line listeners on that editor.
 */
package talvatra;

class LeftLinesProvider implements LinesProvider {

    final DiffView owner;

    LeftLinesProvider(DiffView owner) {
        this.owner = owner;
    }

    @Override
    public LineSnapshot getLines() {
        // Snapshots may only be taken on the SWT thread, as checked here.
        com.miratra.app.gui.SwtThreads.checkSwtThread();
        return LineSnapshot.of(owner.leftEditor);
    }

    @Override
    public void addListener(LineListener listener) {
        owner.leftEditor.addLineListener(listener);
    }
}
