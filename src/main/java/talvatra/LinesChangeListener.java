package talvatra;

/**
 * Relayout happens at once, while the costly refresh is put off so that bursts of changes are
 * handled together.
 */
class LinesChangeListener implements LineListener {
	private final TextPane document;
	private final DeferredRunner throttle;
	final AreaPanel owner;

	LinesChangeListener(AreaPanel areaPanel, TextPane document) {
		owner = areaPanel;
		this.document = document;
		// A 500 ms delay, bound to the document.
		throttle = new DeferredRunner(500, document);
	}

	@Override
	public void linesChanged(LineChange change) {
		owner.updateLayout();
		throttle.schedule(() -> {
			// The document can be disposed before the delayed task runs.
			if (document.isDisposed()) {
				return;
			}
			// The line model is updated first, then the highlights, and the new merge diff is started
			// last, since it reads the updated lines.
			document.getModel().update();
			owner.refreshHighlights();
			owner.updateNavigatorMode();
		});
	}
}
