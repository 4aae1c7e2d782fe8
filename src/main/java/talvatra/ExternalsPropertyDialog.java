/*
 * Dialog that edits a list of externals in an ExternalsPanel. createContent builds the panel
 * control and loads the given list into it. performOk checks the edited list before letting the
 * dialog close, and getItems reads the panel's current items. Window size state is loaded under
 * the properties.externals key together with the repository access value.
 */
package talvatra;

import java.util.Collection;
import java.util.List;

import org.apache.subversion.javahl.SubversionException;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class ExternalsPropertyDialog
        extends StandardDialog {
    private final ExternalsPanel editorPanel;
    /**
     * Kept as passed in and handed to the panel in createContent. Edits are read back through
     * getItems, not through this field.
     */
    private final List externals;
    private final DialogDisplayer repositoryContext;

    public ExternalsPropertyDialog(List externals, SourceProvider sourceProvider, SvnFieldContext fieldContext, ChooserContext externalsModel, RelativeUrlResolver resolver, SvnContext2 svnContext, DialogDisplayer repositoryContext) {
        super(2160, repositoryContext);

        this.externals = externals;
        this.repositoryContext = repositoryContext;

        editorPanel = new ExternalsPanel(fieldContext, externalsModel, resolver, repositoryContext);
        setTitle(ExternalsLabels.getEditTitle());
        loadSizeState("properties.externals", svnContext.getRepositoryAccess().getValue());
    }

    @Override
    protected void performOk() {
        // The whole list is checked with a format-and-parse round trip before closing. On failure
        // the error is reported and super.performOk is skipped, which keeps the dialog open.
        String dump = Externals.format(editorPanel.getItems2());
        try {
            Externals.parseExternals(dump, false);
            super.performOk();
        } catch (SubversionException error) {
            ExceptionReporter.reportSvnErrorQuietly(error, repositoryContext, SubversionTask.log);
        }
    }

    @NotNull
    @Override
    protected Control createContent(@NotNull Composite composite) {
        Control control = editorPanel.createControl(composite);
        // Items are loaded only after createControl, so the panel's control already exists when
        // they are set.
        editorPanel.setItems(externals);

        return control;
    }

    /**
     * Returns the panel's items at call time, which reflect the user's edits rather than the list
     * given to the constructor.
     */
    public Collection getItems() {
        return editorPanel.getItems2();
    }
}
