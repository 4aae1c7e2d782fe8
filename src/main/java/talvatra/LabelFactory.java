package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LabelFactory {
    /**
     * Global switches that affect every label created later.
     */
    private static boolean labelColon;
    private static boolean rightAligned;

    public static Label createLabel(@Nullable final String label, @NotNull final Composite parent) {
        final int alignment = LabelFactory.rightAligned ? SWT.RIGHT : SWT.LEFT;

        // SWT takes the alignment as the style argument.
        final Label result = new Label(parent, alignment);
        result.setText(withColon(label));

        return result;
    }

    /**
     * Same as {@link #createLabel(String, Composite)} but adds a link from the
     * label to the editor by setting {@link org.eclipse.swt.widgets.Control#setData(String, Object)} with key "editor".
     *
     * @param label  the label
     * @param editor the editor
     * @param parent the parent
     * @return the label
     */
    public static Label createLabel(final String label, final Editor editor,
                                    final Composite parent) {
        final Label result = createLabel(label, parent);
        result.setData("editor", editor);

        return result;
    }

    public static void setColonEnabled(final boolean colonEnabled) {
        LabelFactory.labelColon = colonEnabled;
    }

    public static void setRightAligned(final boolean getRightAligned) {
        LabelFactory.rightAligned = getRightAligned;
    }

    /**
     * Null gives an empty string. A colon is added only when enabled, not already present, and the
     * text is not blank; for example "Name" becomes "Name:" but "  " stays unchanged.
     */
    public static String withColon(final String label) {
        if (label == null) {
            return "";
        }

        String result = label;

        if (LabelFactory.labelColon && !result.endsWith(":") && StringUtils.trimToNull(result) != null) {
            result += ":";
        }

        return result;
    }
}
