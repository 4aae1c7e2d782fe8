/*
 * Dialog that asks for a repository location to browse and keeps the chosen target for the caller.
 * createContent places a location field, which offers aliases from the settings provider, in a
 * margin-free outlined composite. performOk captures the field's target before the base class
 * finishes OK, after which getSelection returns it.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public final class RepositoryBrowserPanel extends ValidatedDialog {

    private final SettingsProvider settingsProvider;
    private LocationField locationField;
    private RepositoryTarget selection;

    public RepositoryBrowserPanel(SettingsProvider settingsProvider, DialogDisplayer r) {
        // The first superclass argument is passed as it stands; the prompt and hint come from
        // WindowActions, and the title and OK caption are set only after the null checks.
        super(268437616, WindowActions.getSelectRepositoryPrompt(), WindowActions.getRepositoryHint(), r);
        if (settingsProvider == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        } else if (r == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
        } else {
            this.settingsProvider = settingsProvider;
            this.setTitle(WindowActions.getBrowseTitle());
            this.getOkButton().setText(WindowActions.getBrowseLabel());
        }
    }

    @Override
    protected Control createContent(Composite composite) {
        if (composite == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        } else {
            Composite composite1 = com.miratra.app.gui.WidgetFactory.createCompositeWithOutline(composite);
            Repositories locations = this.settingsProvider.getSettings();
            // locationField must be assigned before the alias source, key bindings and change
            // listener below are attached to it, and before focusFirstControl or performOk run,
            // since both dereference it.
            this.locationField = new LocationField(LocationSettings.getDefault(), composite1, true);
            this.locationField.setAliasSource(locations);
            this.attachInputListener(this.getHandler());
            // changeListener is the base class's field, so edits in the field reach the dialog's
            // own change handling.
            this.locationField.setChangeListener(this.changeListener);
            LayoutHelper layout = LayoutHelper.of(composite1);
            layout.noMargins();
            layout.noVerticalSpacing();
            layout.noHorizontalSpacing();
            layout.fill();
            // The field's control is the only child, placed at 0, 0 and filling the composite.
            layout.add(this.locationField.getControl(), 0, 0);
            if (composite1 == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
            } else {
                return composite1;
            }
        }
    }

    @Override
    protected void focusFirstControl() {
        this.locationField.setFocus();
    }

    @Override
    protected void performOk() {
        // The target is stored first, so getSelection returns it once super.performOk() has run.
        this.selection = this.locationField.getRevisionTarget();
        super.performOk();
    }

    /**
     * Throws IllegalStateException if called before OK, because selection is assigned only in
     * performOk.
     */
    public RepositoryTarget getSelection() {
        RepositoryTarget selection = this.selection;
        if (selection == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
        } else {
            return selection;
        }
    }

    private void attachInputListener(EditorRunner listener) {
        // The location field binds its input to the given runner; createContent passes the
        // dialog's handler.
        this.locationField.registerBindings(listener);
    }
}
