/*
 * Builds the SWT control for a TaskPage: an outlined wrapper holding the page's progress view,
 * which fills the width and is centred vertically. createComponent is the untyped entry point and
 * forwards to createControl, and the wrapper, not the view, is what callers receive.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.ComponentFactory;
import com.miratra.app.gui.WidgetFactory;

class TaskPageComponent implements ComponentFactory {
    final TaskPage page;

    TaskPageComponent(TaskPage page) {
        this.page = page;
    }

    @NotNull
    public Control createControl(@NotNull Composite parent) {
        Composite wrapper = WidgetFactory.createCompositeWithOutline(parent);

        Control control = page.view.createContents(true, wrapper);

        FormBuilder builder = FormBuilder.forComposite(wrapper);
        builder.addControl(control, builder.getFillAlignment(), builder.getCenterAlignment(), false, true, false, true);

        return wrapper;
    }

    @NotNull
    @Override
    public Object createComponent(@NotNull Object parent) {
        // A parent that is not a Composite fails here with a ClassCastException.
        return createControl((Composite)parent);
    }
}
