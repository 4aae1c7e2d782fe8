/*
 * Combo box field for Depth3 values whose item labels come from DepthFormatter. It keeps a
 * reference to the DepthPanel that created it.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;

class DepthComboBox extends GroupField {
    final DepthPanel owner;

    DepthComboBox(DepthPanel owner, String label, Composite parent) {
        super(label, parent);
        this.owner = owner;
    }

    protected String formatDepth(Depth3 depth) {
        if (depth == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            String text = DepthFormatter.format(depth);
            // A null text from the formatter becomes an IllegalStateException rather than being
            // shown as an empty label.
            if (text == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            } else {
                return text;
            }
        }
    }

    @Override
    protected String toLabel(Object value) {
        if (value == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            // Items are cast to Depth3, so every value put in the list must be a Depth3.
            // DepthPanel supplies EMPTY, FILES, IMMEDIATES and INFINITY.
            String text = this.formatDepth((Depth3) value);
            if (text == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            } else {
                return text;
            }
        }
    }
}
