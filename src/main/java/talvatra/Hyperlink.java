/*
 * Pairs a link target string with its rectangle in a row; RowLayoutModel shifts the rectangle's x
 * in place, so bounds changes despite the final field.
 */
package talvatra;

import org.eclipse.swt.graphics.Rectangle;

final class Hyperlink {
    final Rectangle bounds;
    final String url;

    Hyperlink(final Rectangle bounds, final String url) {
        if (bounds == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        if (url == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        this.bounds = bounds;
        this.url = url;
    }

    @Override
    public String toString() {
        return "Hyperlink " + this.url + " " + this.bounds;
    }
}
