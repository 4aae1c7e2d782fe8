/*
 * Decorator that returns each argument unchanged; LabeledDecorator exposes a shared instance as
 * IDENTITY for when no wrapping is wanted.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class IdentityDecorator implements Decorator {
    @NotNull
    @Override
    public Composite wrap(@NotNull final Composite composite) {
        return composite;
    }

    @NotNull
    @Override
    public Control wrap(@NotNull final Control control) {
        return control;
    }
}
