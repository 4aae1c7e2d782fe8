/*
 * Dialog and shared helpers for picking which version a resolved conflict keeps. The static
 * helpers build a ChoiceGroup of the four options held by ConflictChoiceDialog, preselect the
 * merged one and map the selection to a ConflictVersion2; ResolveOptionsDialog reuses them. The
 * dialog itself builds that group in createContent, records the choice in performOk and exposes it
 * through perform().
 */
package talvatra;

import com.miratra.app.gui.Named;
import com.miratra.app.gui.WidgetFactory;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class ChoicePanel extends StandardDialog {
    private final boolean editable;
    private ConflictVersion2 accept;
    private ChoiceGroup choiceGroup;

    /**
     * Adds the options in the order merged, mine, theirs, base; callers still have to select one,
     * as selectMergedOption does.
     */
    public static ChoiceGroup createChoiceGroup(String title, ControlGroupList groups, Composite parent) {
        ChoiceGroup group = ChoiceGroup.createWithLayout(title, groups, parent);
        group.setValueFrom(ConflictChoiceDialog.MERGED_OPTION);
        group.setValueFrom(ConflictChoiceDialog.MINE_OPTION);
        group.setValueFrom(ConflictChoiceDialog.THEIRS_OPTION);
        group.setValueFrom(ConflictChoiceDialog.BASE_OPTION);
        return group;
    }

    /**
     * Compares by identity against the shared option instances, not by label text. Any selection
     * other than base, theirs or mine is checked with Log2.assertTrue and then mapped to MERGED.
     */
    public static ConflictVersion2 acceptFor(ChoiceGroup choiceGroup) {
        Named selection = (Named) choiceGroup.getValue();
        if (selection == ConflictChoiceDialog.BASE_OPTION) {
            return ConflictVersion2.BASE;
        } else if (selection == ConflictChoiceDialog.THEIRS_OPTION) {
            return ConflictVersion2.THEIRS_FULL;
        } else if (selection == ConflictChoiceDialog.MINE_OPTION) {
            return ConflictVersion2.MINE_FULL;
        } else {
            Log2.assertTrue(selection == ConflictChoiceDialog.MERGED_OPTION);
            return ConflictVersion2.MERGED;
        }
    }

    public static void selectMergedOption(ChoiceGroup choiceGroup) {
        choiceGroup.setValue((Object) ConflictChoiceDialog.MERGED_OPTION);
    }

    public ChoicePanel(boolean editable, @NotNull DialogDisplayer displayer) {
        super(268437616, displayer);
        this.editable = editable;
        setTitle(ResolveTexts.getMarkResolvedLabel());
    }

    @Override
    protected Control createContent(Composite parent) {
        if (parent == null) {
            throw new IllegalArgumentException(
                    "Argument " + String.format("%s for @NotNull parameter", new Object[]{Integer.valueOf(0)})
                            + " must not be null");
        }
        Composite panel = WidgetFactory.createCompositeWithOutline(parent);
        ControlGroupList groups = new ControlGroupList();
        this.choiceGroup = createChoiceGroup(ResolveTexts.getContentTitle(), groups, panel);
        // When not editable, only the merged option stays enabled, and it is preselected either
        // way, so a read-only dialog can only keep the merged content.
        this.choiceGroup.setOptionEnabled(ConflictChoiceDialog.BASE_OPTION, this.editable);
        this.choiceGroup.setOptionEnabled(ConflictChoiceDialog.THEIRS_OPTION, this.editable);
        this.choiceGroup.setOptionEnabled(ConflictChoiceDialog.MINE_OPTION, this.editable);
        selectMergedOption(this.choiceGroup);
        this.choiceGroup.addMnemonicControls(this.dialogState);
        FormBuilder res = FormBuilder.of(panel);
        res.beginRow();
        res.alignTop();
        res.grow();
        res.addGroup(0, groups);
        res.endGroup();
        res.addSpanned(this.choiceGroup, 0, 0, 2, 1);
        if (panel == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
        }
        return panel;
    }

    @Override
    protected void performOk() {
        // Reads the selection before super.performOk; until OK is pressed, accept stays null, and
        // perform() returns it as is.
        this.accept = acceptFor(this.choiceGroup);
        super.performOk();
    }

    public ConflictVersion2 perform() {
        return this.accept;
    }
}
