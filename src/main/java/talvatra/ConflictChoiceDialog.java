/*
 * Modal choice of which file version becomes the resolved content, with one button per version and
 * text fields for the file paths. The four static Named options are shared with ChoicePanel and
 * ResolveOptionsDialog, whose ChoiceGroup compares selections against these exact instances.
 * createContent builds the buttons and fields and binds every button to dialogState. performOk
 * turns the selected button into a ConflictVersion2 that perform() returns.
 */
package talvatra;

import com.miratra.app.gui.ButtonStyler;
import com.miratra.app.gui.Named;
import com.miratra.app.gui.NamedItem;
import com.miratra.app.gui.WidgetFactory;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public final class ConflictChoiceDialog extends StandardDialog {
    /**
     * Labels come from ResolveTexts when the class loads; identity, not text, is what acceptFor
     * compares.
     */
    public static final Named MERGED_OPTION = new NamedItem(ResolveTexts.getLeaveAsIsText());
    public static final Named BASE_OPTION = new NamedItem(ResolveTexts.getTakeOldText());
    public static final Named THEIRS_OPTION = new NamedItem(ResolveTexts.getTakeNewText());
    public static final Named MINE_OPTION = new NamedItem(ResolveTexts.getTakeWorkingText());
    /**
     * False disables the base, theirs and mine buttons, leaving only merged selectable.
     */
    private final boolean editable;
    /**
     * Any of the four files may be null; createContent then sets null text in its field rather
     * than a display path.
     */
    private final LocalRoot baseFile;
    private final LocalRoot mineFile;
    private final LocalRoot theirsFile;
    private final LocalRoot mergedFile;
    private ButtonBinding mergedOption;
    private ButtonBinding baseOption;
    private ButtonBinding theirsOption;
    private ButtonBinding mineOption;
    private ConflictVersion2 accept;

    public ConflictChoiceDialog(boolean editable, LocalRoot base, LocalRoot mine, LocalRoot theirs,
                               LocalRoot merged, @NotNull DialogDisplayer displayer) {
        super(268437616, displayer);
        this.editable = editable;
        this.baseFile = base;
        this.mineFile = mine;
        this.theirsFile = theirs;
        this.mergedFile = merged;
        markForceActive();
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
        ButtonStyler style = new ButtonStyler();
        // Only merged is never passed to setEnabled, so editable has no effect on it.
        this.mergedOption = new ButtonBinding(MERGED_OPTION.getName(), style, panel);
        this.mergedOption.notifyChanged();
        this.baseOption = new ButtonBinding(BASE_OPTION.getName(), style, panel);
        this.baseOption.setEnabled(this.editable);
        this.theirsOption = new ButtonBinding(THEIRS_OPTION.getName(), style, panel);
        this.theirsOption.setEnabled(this.editable);
        this.mineOption = new ButtonBinding(MINE_OPTION.getName(), style, panel);
        this.mineOption.setEnabled(this.editable);
        // Each path field is created with a null label.
        LabeledTextField baseText = LabeledTextField.create((String) null, panel);
        // The null check keeps a missing file from throwing, since getDisplayPath is only called
        // on a real LocalRoot.
        baseText.setText(this.baseFile != null ? this.baseFile.getDisplayPath() : null);
        LabeledTextField mineText = LabeledTextField.create((String) null, panel);
        mineText.setText(this.mineFile != null ? this.mineFile.getDisplayPath() : null);
        LabeledTextField theirsText = LabeledTextField.create((String) null, panel);
        theirsText.setText(this.theirsFile != null ? this.theirsFile.getDisplayPath() : null);
        LabeledTextField mergedText = LabeledTextField.create((String) null, panel);
        mergedText.setText(this.mergedFile != null ? this.mergedFile.getDisplayPath() : null);
        this.mergedOption.setValue(this.dialogState);
        this.baseOption.setValue(this.dialogState);
        this.theirsOption.setValue(this.dialogState);
        this.mineOption.setValue(this.dialogState);
        FormBuilder res = FormBuilder.of(panel);
        res.beginRow();
        res.alignTop();
        res.fillRow();
        res.grow();
        res.gap();
        res.endRow();
        res.gap();
        res.indent();
        res.gap();
        res.endRow();
        res.gap();
        res.indent();
        res.gap();
        res.endRow();
        res.gap();
        res.indent();
        res.gap();
        res.endRow();
        res.gap();
        res.addAt(WidgetFactory.createWrappedLabel(ResolveTexts.getContentTitle(), panel), 0, 0);
        res.addSpanned(this.mergedOption.getControl(), 0, 2, 1, 2);
        res.addAt(baseText.getTextWidget(), 2, 3);
        res.addSpanned(this.mineOption.getControl(), 4, 2, 1, 2);
        res.addAt(mergedText.getTextWidget(), 6, 3);
        res.addSpanned(this.theirsOption.getControl(), 8, 2, 1, 2);
        res.addAt(theirsText.getTextWidget(), 10, 3);
        res.addSpanned(this.baseOption.getControl(), 12, 2, 1, 2);
        res.addAt(mineText.getTextWidget(), 14, 3);
        if (panel == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
        }
        return panel;
    }

    @Override
    protected void performOk() {
        // Checks base, theirs and mine in that order and takes the first selected one; if none is
        // selected, merged is asserted and MERGED is recorded. The value is captured before
        // super.performOk.
        if (this.baseOption.isSelected()) {
            this.accept = ConflictVersion2.BASE;
        } else if (this.theirsOption.isSelected()) {
            this.accept = ConflictVersion2.THEIRS_FULL;
        } else if (this.mineOption.isSelected()) {
            this.accept = ConflictVersion2.MINE_FULL;
        } else {
            Log2.assertTrue(this.mergedOption.isSelected());
            this.accept = ConflictVersion2.MERGED;
        }

        super.performOk();
    }

    /**
     * Returns only the value recorded in performOk; a dialog closed any other way leaves it null.
     */
    public ConflictVersion2 perform() {
        return this.accept;
    }
}
