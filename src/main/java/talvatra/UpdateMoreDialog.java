/*
 * Builds a form of three stacked controls (the path field, the depth panel and the force box) and
 * copies their values into plain fields when OK is pressed. Callers show the dialog and read
 * getPath, getDepth and isForce from its confirm handler. Until OK is pressed, the getters answer
 * the defaults: an empty path, infinite depth and no force.
 */
package talvatra;

import com.miratra.app.gui.DialogHost;
import com.miratra.app.gui.WidgetFactory;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * The "Update More" dialog: asks for a path below the chosen directory, which need not be in the
 * working copy yet, the depth to set on it and the force option. The choices can be read once the
 * dialog has been confirmed.
 */
final class UpdateMoreDialog extends MessageDialog {
    @NotNull
    private final CheckableProvider repository;
    private LimitedTextField pathField;
    private DepthPanel depthPanel;
    private CheckBoxField forceBox;
    /**
     * Empty tells the caller to use the chosen directory itself.
     */
    private String path = "";
    /**
     * Also the depth the panel shows when the content is first built.
     */
    private Depth3 depth = Depth3.INFINITY;
    private boolean force;

    UpdateMoreDialog(@NotNull CheckableProvider repository, @NotNull DialogHost host, @NotNull DialogDisplayer displayer) {
        super(268437616, UpdateTexts.getMoreName(), UpdateTexts.getDepthHelp(), displayer);
        this.repository = repository;
        setTitle(UpdateTexts.getMoreTitle());
        getOkAction().setLabel(UpdateTexts.getUpdateLabel());
        // Stored under "updateMore", so this dialog keeps its own size between uses.
        loadSizeState("updateMore", host);
    }

    @Override
    @NotNull
    protected Control createContent(@NotNull Composite parent) {
        Composite composite = WidgetFactory.createCompositeWithOutline(parent);
        ControlGroupList groups = new ControlGroupList();
        this.pathField = LimitedTextField.createSingleLine(UpdateTexts.getPathLabel(), composite);
        // Sets how many characters are visible, which is the field's display width.
        this.pathField.setVisibleLength(40);
        this.depthPanel = new DepthPanel(this.repository);
        Control depthControl = this.depthPanel.createControl(groups, composite);
        this.depthPanel.setDepth(this.depth);
        this.forceBox = new CheckBoxField(UpdateTexts.getForceLabel(), composite);

        // Rows 0, 2 and 4 hold the controls and rows 1 and 3 are the large gaps between them.
        // Adding a control means adding a gap row and moving every later row index.
        FormBuilder builder = FormBuilder.create(composite);
        builder.addFillColumn();
        builder.addRow();
        builder.addLargeGapRow();
        builder.addRow();
        builder.addLargeGapRow();
        builder.addRow();
        builder.add(this.pathField, 0, 0);
        builder.add(depthControl, 2, 0);
        builder.add(this.forceBox.getEditorControl(), 4, 0);
        return composite;
    }

    @Override
    protected void performOk() {
        // The choices are read before the dialog closes, since the fields are gone afterwards.
        this.path = this.pathField.getText().trim();
        this.depth = this.depthPanel.getDepth();
        this.force = this.forceBox.isSelected();
        super.performOk();
    }

    /**
     * The path below the directory, relative to it; empty for the directory itself.
     */
    @NotNull
    public String getPath() {
        return this.path;
    }

    @NotNull
    public Depth3 getDepth() {
        return this.depth;
    }

    public boolean isForce() {
        return this.force;
    }
}
