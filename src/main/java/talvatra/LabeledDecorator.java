/*
 * Wraps a parent in an outlined container whose LabelRowLayout places a hidden image label from
 * Icons3.getInfoSmall beside the content. Both wrap methods return that container, so
 * wrap(Composite) must run first, and the layout reads the container and label fields directly.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.WidgetFactory;

public final class LabeledDecorator implements Decorator {
    public static final Decorator IDENTITY = new IdentityDecorator();

    Composite container;
    Label label;

    public static Label createLabel(final Composite parent) {
        return WidgetFactory.createImageLabel(Icons3.getInfoSmall(), parent);
    }

    @NotNull
    @Override
    public Composite wrap(@NotNull final Composite composite) {
        this.container = WidgetFactory.createCompositeWithOutline(composite);
        this.container.setLayout(new LabelRowLayout(this));

        this.label = LabeledDecorator.createLabel(this.container);
        this.label.setVisible(false);

        return this.container;
    }

    @NotNull
    @Override
    public Control wrap(@NotNull final Control control) {
        return this.container;
    }
}
