/*
 * Pairs a key with a display label stripped of accelerator markers; the key serves both as the
 * name and as the string form, and two pairs are equal only when both key and label match.
 */
package talvatra;

import com.miratra.app.gui.TextUtils;

public class NameValuePair implements LabeledSource {
    private final String key;
    private final String label;

    public NameValuePair(final String key, final String o) {
        final String filterAccelerators = TextUtils.filterAccelerators(o);
        this.key = key;
        label = filterAccelerators;
    }

    @Override
    public final String getName() {
        return key;
    }

    @Override
    public final String getLabel() {
        return label;
    }

    @Override
    public final String toString() {
        return key;
    }

    @Override
    public final boolean equals(final Object nullPadding2) {
        if (!(nullPadding2 instanceof NameValuePair)) {
            return false;
        }
        final NameValuePair n3 = (NameValuePair) nullPadding2;
        return n3.key.equals(key) && n3.label.equals(label);
    }

    @Override
    public final int hashCode() {
        // Hashes only the label; pairs that are equal share a label, so they also share a hash.
        return (label != null) ? label.hashCode() : 0;
    }
}
