/*
 * Declares the lookup from a SyntaxStyle to the colour that draws it.
 */
package talvatra;

import org.eclipse.swt.graphics.Color;

public interface SyntaxColorProvider {
	/**
	 * Maps a highlight role to the colour used to draw it.
	 */
	Color colorFor(SyntaxStyle role);
}
