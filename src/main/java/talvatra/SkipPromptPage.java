/*
 * Configuration page mode that also serves as its own page descriptor. It shows a depth panel, a
 * checkbox and a link for skipping the page in future commits. loadState copies the panel's depth
 * and the checkbox into the settings, and saveState puts the settings back into the widgets. Both
 * read the checkbox field, which createPanel assigns, so the panel must be created before either
 * is called.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Link;
import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.WidgetFactory;

final class SkipPromptPage
        implements PageMode, PanelDescriptor {
    private final DepthPanel model;
    private final ComponentFactory layout;
    final CommitEnvironment context;
    final DialogDisplayer handler;

    /**
     * Null until createPanel runs.
     */
    private CheckBoxField panel;

    public SkipPromptPage(CommitEnvironment context, DialogDisplayer handler, boolean pro) {
        this.context = context;
        this.handler = handler;
        model = new DepthPanel(context);
        layout = new ComponentFactory(pro);
    }

    @Override
    public PanelDescriptor getPage() {
        return this;
    }

    @NotNull
    public String getTitle() {
        String title = CommitMessages.configurationTitle();
        return title;
    }

    public String getDescription() {
        return CommitMessages.scanDescription();
    }

    @NotNull
    public Control createPanel(@NotNull Composite parent) {
        Composite composite = WidgetFactory.createCompositeWithOutline(parent);

        // left panel
        Control viewControl = model.createControl(new ControlGroupList(), composite);

        // check box panel
        panel = layout.createCheckBox(CommitMessages.descendExternalsLabel(), composite);

        // Mnemonics for the depth panel and the checkbox are collected in one builder and applied
        // together.
        MnemonicBuilder mnemonicBuilder = MnemonicBuilder.create();
        model.applyStyle(mnemonicBuilder);
        panel.setValue(mnemonicBuilder);
        mnemonicBuilder.apply();

        // link panel
        Link actionLink = new Link(composite, 0);
        actionLink.setText("<a>Skip this page?</a>");

        actionLink.addSelectionListener(new SkipLinkListener(this, actionLink));

        FormBuilder form = FormBuilder.create(composite);
        form.spacer();
        form.spacer();
        form.newLine();
        form.fillWidth();
        form.newLine();
        form.gap();
        form.indent();
        form.gap();
        form.expandHeight();
        form.gap();
        form.fillHeight();
        form.add(viewControl, 0, 0, 1, 5);
        form.add(panel.getEditorControl(), 2, 1, 1, 4, false, true, false, false);
        form.add(actionLink, 4, 0, 1, 5, true, false, true, true);

        return composite;
    }

    public Control getHelpControl() {
        return null;
    }

    public void loadState(PageSettings settings) {
        Depth3 mode = model.getDepth();
        settings.setMode(mode);
        // A disabled checkbox keeps the settings' existing auto-commit value. For example, with
        // the box disabled and settings true, the result stays true; with the box enabled, its own
        // selection wins.
        settings.setAutoCommit(resolveFlag(panel, settings.isAutoCommit()));
    }

    public void saveState(PageSettings settings) {
        // Depth and checkbox are pushed back from the settings so that the widgets show the stored
        // values.
        model.setDepth(settings.getMode());
        panel.setSelected(settings.isAutoCommit());
        settings.isAutoCommit();
    }

    private boolean resolveFlag(CheckBoxField checkBox, boolean default_) {
        return checkBox.isEnabled() ? checkBox.isSelected() : default_;
    }
}
