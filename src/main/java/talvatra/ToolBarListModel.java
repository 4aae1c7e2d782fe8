/*
 * Dual-table chooser for toolbar entries. It adds two menu actions that insert separators, renders
 * rows with ToolBarLabelProvider, and treats only separators as convertible. Converting yields a
 * newly created separator of the same kind, not the entry itself.
 */
package talvatra;

import com.miratra.app.gui.MenuBuilder;
import com.miratra.app.gui.TableHandler;

class ToolBarListModel extends DualTableChooser
{
    final ToolBarEditor editor;

    ToolBarListModel(final ToolBarEditor editor, final boolean b) {
        super(b);
        this.editor = editor;
    }

    @Override
    protected TableHandler createPanelTitle(final String s) {
        return new ToolBarLabelProvider(this, s);
    }

    @Override
    protected void registerActions(final MenuBuilder menuBuilder) {
        // The two separator actions are registered before the superclass registers its own
        // actions.
        menuBuilder.addItem(this.editor.createAddAction("Add Fixed Separator", false));
        menuBuilder.addItem(this.editor.createAddAction("Add Stretching Separator", true));
        menuBuilder.updateSeparatorState();
        super.registerActions(menuBuilder);
    }

    protected boolean isSeparatorEntry(final ToolBarEntry entry) {
        return entry.isSeparator();
    }

    protected ToolBarEntry copyItem(final ToolBarEntry entry) {
        if (entry == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // canConvert returns true only for separators, which matches this precondition.
        Log2.assertTrue(entry.isSeparator());

        // The copy keeps the stretching flag but is a new instance, so it is not equal to the
        // original.
        final ToolBarEntry separator = this.editor.createSeparator(entry.stretching);
        if (separator == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return separator;
    }

    @Override
    protected Object convert(final Object o) {
        if (o == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        final ToolBarEntry copyItem = this.copyItem((ToolBarEntry)o);
        if (copyItem == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return copyItem;
    }

    @Override
    protected boolean canConvert(final Object o) {
        // Button entries are never converted.
        return this.isSeparatorEntry((ToolBarEntry)o);
    }
}
