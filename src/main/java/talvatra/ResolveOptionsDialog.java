/*
 * Collects a resolve depth and the version to keep. A DepthPanel supplies the depth controls and a
 * ChoiceGroup built by ChoicePanel supplies the content options. The dialog listens for depth
 * changes, so the content choice is enabled only for depths other than EMPTY. performOk copies
 * both values into fields read by getDepth and getAccept.
 */
package talvatra;

import com.miratra.app.gui.WidgetFactory;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

final class ResolveOptionsDialog extends StandardDialog implements DepthChangeListener {
    private final DepthPanel choices;
    /**
     * Controls whether the depth panel is active.
     */
    private final boolean editable;
    private Depth3 depth;
    private ConflictVersion2 accept;
    private ChoiceGroup choiceGroup;

    public ResolveOptionsDialog(boolean editable, CheckableProvider checkables, DialogDisplayer displayer) {
        super(268437616, displayer);
        this.editable = editable;
        this.choices = new DepthPanel(checkables);
        markForceActive();
        setTitle(ResolveTexts.getMarkResolvedLabel());
    }

    /**
     * Depth-change callback; it relies on choiceGroup, which exists because the listener is added
     * only after createContent builds it.
     */
    @Override
    public void perform() {
        updateEnablement();
    }

    @Override
    protected Control createContent(Composite parent) {
        if (parent == null) {
            StringBuilder res2 = new StringBuilder()
                    .append("Argument ")
                    .append(String.format("%s for @NotNull parameter", new Object[]{Integer.valueOf(0)}))
                    .append(" must not be null");
            throw new IllegalArgumentException(res2.toString());
        }
        Composite panel = WidgetFactory.createCompositeWithOutline(parent);
        ControlGroupList fields = new ControlGroupList();
        ControlGroupList radios = new ControlGroupList();
        Control recurse = this.choices.createControl(radios, panel);
        this.choices.setActive(this.editable);
        // Starting at EMPTY means the explicit updateEnablement call below leaves the content
        // choice disabled at first.
        this.choices.setDepth(Depth3.EMPTY);
        this.choiceGroup = ChoicePanel.createChoiceGroup(ResolveTexts.getFileContentTitle(), fields, panel);
        ChoicePanel.selectMergedOption(this.choiceGroup);
        // setDepth runs before the listener is registered, so the initial state has to be applied
        // by hand next.
        this.choices.addChangeListener(this);
        updateEnablement();
        this.choices.applyStyle(this.dialogState);
        this.choiceGroup.addMnemonicControls(this.dialogState);
        FormBuilder res = FormBuilder.of(panel);
        res.addLabelGroup(0, radios);
        res.alignTop();
        res.grow();
        res.gap();
        res.endRow();
        res.addGroup(0, fields);
        res.endGroup();
        res.addSpanned(recurse, 0, 0, 1, 3);
        res.addSpanned(this.choiceGroup, 2, 0, 2, 1);
        if (panel == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
        }
        return panel;
    }

    @Override
    protected void performOk() {
        // Both values are read before super.performOk; before OK, getDepth and getAccept return
        // null.
        this.depth = this.choices.getDepth();
        this.accept = ChoicePanel.acceptFor(this.choiceGroup);
        super.performOk();
    }

    public Depth3 getDepth() {
        return this.depth;
    }

    public ConflictVersion2 getAccept() {
        return this.accept;
    }

    // the content choice only applies when resolving recursively
    private void updateEnablement() {
        this.choiceGroup.setEnabled(this.choices.getDepth() != Depth3.EMPTY);
    }
}
