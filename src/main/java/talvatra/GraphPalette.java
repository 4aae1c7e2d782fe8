package talvatra;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

/**
 * Specifies the colors to paint the revisions nodes with.
 */
final class GraphPalette implements ColorTheme, StyleProvider {

	/**
	 * Color used for locations that are tags.
	 */
	private Color highlightColor;

	/**
	 * Color used for all other locations.
	 */
	private Color normalColor;

	/**
	 * Color used to paint the border around the revision node in the selection
	 * color.
	 */
	private Color borderColor;

	/**
	 * Creates a new instance.
	 */
	public GraphPalette() {
		// Noop.
	}

	/**
	 * Creates the colors for revision graph items.
	 *
	 * @param display used to create the colors
	 */
	@Override
	public void initialize(final Display display) {

		// The colors are created here and not in the constructor, because they need a Display.
		// release must not run before this, since it disposes each color without a null check.
		highlightColor = new Color(display, 255, 241, 191);
		normalColor = new Color(display, 217, 255, 217);

		borderColor = new Color(display, 64, 128, 64);

	}

	/**
	 * Disposes of the color resources allocated by this palette.
	 */
	@Override
	public void release() {

		highlightColor.dispose();
		normalColor.dispose();
		borderColor.dispose();
	}

	/**
	 * Returns the fore color for the specified action.
	 */
	@Override
	public Color getColorFor(final Endpoint action) {
		// Tags (locations whose isLoop is true) get the highlight color; every other location gets
		// the normal color. The action must be a RevisionGraphLocation.
		return ((RevisionGraphLocation)action).isLoop() ? highlightColor : normalColor;
	}

	/**
	 * Returns the border color used for indicating selection.
	 *
	 * @return the selection color (never null)
	 */
	@Override
	public Color getSelectedColor() {
		return borderColor;
	}

	/**
	 * Returns the style rule to use for the specified node type.
	 *
	 * @param nt
	 *            the node to return the style for
	 * @return the symbol to use for the specified type (never null)
	 */
	@Override
	public SymbolPainter styleOf(final GraphItem nt) {

		if (nt == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {"0"}));
		}
		// Every node type is drawn with the same circle symbol.
		SymbolPainter symbol = SymbolPainter.CIRCLE;
		if (symbol == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		} else {
			return symbol;
		}
	}
}
