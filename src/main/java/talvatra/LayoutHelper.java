/*
 * Adds nothing to FormBuilder except three ways to obtain an instance: a fresh helper, a fresh one
 * with excludeHidden set, or the helper already installed on a composite.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * The grid form builder under the name some panels use for it; see {@link FormBuilder}.
 */
public final class LayoutHelper extends FormBuilder {

    private LayoutHelper(@NotNull Composite composite) {
        super(composite);
    }

    @NotNull
    public static LayoutHelper create(@NotNull Composite composite) {
        return new LayoutHelper(composite);
    }

    @NotNull
    public static LayoutHelper create(@NotNull Composite composite, boolean excludeHidden) {
        final LayoutHelper helper = new LayoutHelper(composite);
        helper.setExcludeHidden(excludeHidden);
        return helper;
    }

    /**
     * The helper installed as the composite's layout, or a new one.
     */
    @NotNull
    public static LayoutHelper of(@NotNull Composite composite) {
        // If a FormBuilder of some other kind is installed on the composite, it is not reused; a
        // new LayoutHelper is created instead.
        final FormBuilder installed = installedOn(composite);
        return installed instanceof LayoutHelper ? (LayoutHelper)installed : new LayoutHelper(composite);
    }
}
