/*
 * Asks whether to accept an incoming tree change for one item. createContent shows a keep option
 * worded by the item's NodeStatus2 and a second button worded by the IncomingChangeKind. performOk
 * records whether that second button is selected, and perform() returns it.
 */
package talvatra;

import com.miratra.app.gui.ButtonStyler;
import com.miratra.app.gui.WidgetFactory;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public final class IncomingChangeDialog extends StandardDialog {
    /**
     * Only PHANTOM is treated specially; other kinds are shown by getName.
     */
    private final NodeStatus2 kind;
    private final IncomingChangeKind action;
    private ButtonBinding acceptCheckbox;
    private boolean accepted;

    public IncomingChangeDialog(@NotNull NodeStatus2 kind, @NotNull IncomingChangeKind action,
                                @NotNull DialogDisplayer displayer) {
        super(268437616, displayer);
        this.kind = kind;
        this.action = action;
        setTitle(ResolveTexts.getMarkResolvedLabel());
    }

    @Override
    protected Control createContent(Composite parent) {
        if (parent == null) {
            StringBuilder errorText2 = new StringBuilder()
                    .append("Argument ")
                    .append(String.format("%s for @NotNull parameter", new Object[]{Integer.valueOf(0)}))
                    .append(" must not be null");
            throw new IllegalArgumentException(errorText2.toString());
        }
        Composite panel = WidgetFactory.createCompositeWithOutline(parent);
        ButtonStyler style = new ButtonStyler();
        String title;
        // PHANTOM gets wording for an item present neither before nor after; any other kind embeds
        // its getName() in the leave-as-is text.
        if (this.kind == NodeStatus2.PHANTOM) {
            title = "Discard conflict (file hasn\'t been present before and won\'t be present afterwards)";
        } else {
            title = "Leave as is (file will remain in \'" + this.kind.getName() + "\' state)";
        }
        // The keep button is held only in a local variable, and the result depends only on
        // acceptCheckbox.
        ButtonBinding keepBinding = new ButtonBinding(title, style, panel);
        keepBinding.notifyChanged();
        StringBuilder text = new StringBuilder();
        text.append("Accept incoming ");
        // Kinds other than added, changed and deleted leave the label as "Accept incoming " with
        // no noun.
        if (this.action == IncomingChangeKind.added) {
            text.append("addition");
        } else if (this.action == IncomingChangeKind.changed) {
            text.append("change");
        } else if (this.action == IncomingChangeKind.deleted) {
            text.append("deletion");
        }
        this.acceptCheckbox = new ButtonBinding(text.toString(), style, panel);
        FormBuilder res = FormBuilder.of(panel);
        res.beginRow();
        res.alignTop();
        res.grow();
        res.gap();
        res.endRow();
        res.gap();
        res.addAt(keepBinding.getControl(), 0, 0);
        res.addAt(this.acceptCheckbox.getControl(), 2, 0);
        if (panel == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
        }
        return panel;
    }

    @Override
    protected void performOk() {
        // Captured before super.performOk; accepted stays false unless OK ran with the button
        // selected.
        this.accepted = this.acceptCheckbox.isSelected();
        super.performOk();
    }

    public boolean perform() {
        return this.accepted;
    }
}
