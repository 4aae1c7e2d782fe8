/*
 * For each changed line, acquires a symbol for the new text from the IdPool and stores it in that
 * line's LineData, then releases the symbols of all old texts. refreshAllLines reassigns symbols
 * for every line of a model and releases none.
 */
package talvatra;

/**
 * Updates the symbols of the line data when lines change and releases the symbols of the removed lines.
 */
public final class LineChangeHandler implements LineListener {
	private static final Logger2 log = Loggers.getLogger("sc.text");
	private final IdPool symbols;
	private final StyleInfo document;

	public LineChangeHandler(final IdPool symbols, final StyleInfo document) {
		this.symbols = symbols;
		this.document = document;
	}

	@Override
	public void linesChanged(final LineChange diff) {
		int[] indices = diff.getLineIndices();
		final String[] newLines = diff.getNewLines();

		// indices and newLines are parallel arrays: the text at i belongs to line indices[i].
		for(int i = 0, newLan = newLines.length; i < newLan; i++) {
			String newLine = newLines[i];

			final int lineSymbol = symbols.acquire(newLine);
			final LineData lineData = (LineData) document.getLineData(indices[i]);
			if (lineData == null) {
				log.debug("lineData == null for " + i + "/" + newLan);
				continue;
			}

			lineData.setSlot(lineSymbol);
		}

		final String[] oldLines = diff.getOldLines();
		// Runs only after every new text has been acquired.
		for(String line : oldLines) symbols.release(line);
	}

	public void refreshAllLines(LineModel model) {
		for(int i = 0, len = model.getLineCount(); i < len; i++) {
			final String text = model.getLineText(i);
			final int symbol = symbols.acquire(text);

			final LineData data = (LineData) document.getLineData(i);
			if (data != null) data.setSlot(symbol);
		}
	}
}
