/*
 * Table renderer for ToolBarEntry rows. Text is the entry's label; the image is the action's icon
 * for buttons, or one of two separator icons chosen by the stretching flag; comparison is
 * delegated to compareDefault. The untyped overrides cast to ToolBarEntry and forward to the typed
 * methods.
 */
package talvatra;

import org.eclipse.swt.graphics.Image;

class ToolBarLabelProvider extends AbstractMergeInfoRenderer
{
    /**
     * Both separator icons are fetched once, at construction.
     */
    private final Image fixedImage;
    private final Image stretchImage;
    final ToolBarListModel owner;

    ToolBarLabelProvider(final ToolBarListModel owner, final String s) {
        super(s);
        this.fixedImage = Icons3.getToolbarSeparator();
        this.stretchImage = Icons3.getToolbarStretchingSeparator();
        this.owner = owner;
    }

    public String getLabel(final ToolBarEntry entry) {
        if (entry == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // Separators built by ToolBarEditor.createSeparator carry a null label, so their text is
        // null.
        return entry.label;
    }

    protected Image getImage(final ToolBarEntry entry) {
        // A stretching separator gets stretchImage and a fixed one gets fixedImage; a button entry
        // shows its own icon.
        return entry.isSeparator() ? (entry.stretching ? this.stretchImage : this.fixedImage) : entry.icon;
    }

    public int compareItems(final ToolBarEntry entry, final ToolBarEntry entry2, final boolean b) {
        if (entry == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (entry2 == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        // The boolean argument is passed through unchanged.
        return this.compareDefault(entry, entry2, b);
    }

    @Override
    protected Image getImage(final Object o) {
        return this.getImage((ToolBarEntry)o);
    }

    @Override
    public String getText(final Object o) {
        if (o == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        return this.getLabel((ToolBarEntry)o);
    }

    @Override
    public int compare(final Object o, final Object o2, final boolean b) {
        if (o == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (o2 == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        // Both arguments must be ToolBarEntry instances; the cast fails otherwise.
        return this.compareItems((ToolBarEntry)o, (ToolBarEntry)o2, b);
    }
}
