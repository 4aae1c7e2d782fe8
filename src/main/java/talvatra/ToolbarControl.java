/*
 * Panel for a ToolbarPreview. Its header holds a force-text link, the diff view's info control and
 * a toolbar, each in its own column of one row. Its content wraps the preview's control in a
 * scroll container. Building the panel writes toolBar and toolBarParent into the preview;
 * loadContent and attachToolBar rely on these fields, so the panel must be created before either
 * is called. Paint listeners added to the focus controls resume a load that was skipped while the
 * preview was hidden.
 */
package talvatra;

import java.util.HashSet;
import java.util.Set;

import com.miratra.app.gui.FocusManager;
import com.miratra.app.gui.MultiComponentPanel;
import com.miratra.app.gui.ScrollContainer;
import com.miratra.app.gui.WidgetFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

class ToolbarControl extends MultiComponentPanel {
    private final ForceTextLink link;
    final ToolbarPreview owner;

    ToolbarControl(
            ToolbarPreview preview,
            String tag,
            String title,
            FocusManager focusManager
    ) {
        super(tag, title, focusManager);
        this.owner = preview;
        // The link is bound to the preview and is later passed to the preview's createControl as
        // its state listener.
        this.link = new ForceTextLink(preview);
    }

    @Override
    @NotNull
    protected Control createHeader(@NotNull Composite parent) {
        if (parent == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            Composite panel = WidgetFactory.createCompositeWithOutline(parent);
            // Stored on the preview so attachToolBar can bind items; until this runs, the
            // preview's toolBar is null and binding is skipped.
            this.owner.toolBar = WidgetFactory.createToolBar(panel);
            FormBuilder builder;
            (builder = FormBuilder.create(panel)).addRow();
            // Each item goes into a new column of row 0 with the same layout flags, so link, info
            // control and toolbar sit side by side with small gaps between them.
            builder.add(this.link.createControl(panel), 0, builder.addColumn(), false, true, false, true);
            builder.addSmallGap();
            builder.add(this.owner.getDiffView().createInfoControl(panel), 0, builder.addColumn(), false, true, false, true);
            builder.addSmallGap();
            builder.add(this.owner.toolBar, 0, builder.addColumn(), false, true, false, true);
            if (panel == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            } else {
                return panel;
            }
        }
    }

    @Override
    @NotNull
    protected Control createContent(@NotNull Composite parent) {
        if (parent == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            ScrollContainer scrollContainer = ScrollContainer.create(parent);
            // Asserts the scroll content is still empty, so the preview's control becomes its only
            // child.
            Log2.assertEquals(scrollContainer.getContent().getChildren().length, 0);
            // toolBarParent is the preview's card panel; ToolbarPreview.loadContent checks its
            // visibility before loading.
            this.owner.toolBarParent = this.owner.createControl(scrollContainer.getContent(), this.link);
            FirstChangeOnShowListener listener = new FirstChangeOnShowListener(this);
            // event type 9 is SWT.Paint: a load skipped while hidden is run once the controls are painted
            for (Control control : (Set<Control>) this.getFocusControls()) {
                control.addListener(SWT.Paint, listener);
            }

            Composite root = scrollContainer.getRoot();
            if (root == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            } else {
                return root;
            }
        }
    }

    @Override
    protected Set getFocusControls() {
        HashSet controls = new HashSet<>();
        // Hands a fresh set to setHighlightedLines, which passes it to the diff view's
        // setLineMarks, and then returns that same set.
        this.owner.setHighlightedLines(controls);
        return controls;
    }
}
