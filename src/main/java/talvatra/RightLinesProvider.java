/*
 * Serves snapshots of the view's right editor lines, only on the SWT thread, and registers line
 * listeners on that editor.
 */
package talvatra;

class RightLinesProvider implements LinesProvider {

	final DiffView owner;

	RightLinesProvider(DiffView owner) {
		this.owner = owner;
	}

	@Override
	public LineSnapshot getLines() {
		com.miratra.app.gui.SwtThreads.checkSwtThread();
		return LineSnapshot.of(owner.rightEditor);
	}

	@Override
	public void addListener(LineListener listener) {
		owner.rightEditor.addLineListener(listener);
	}
}
