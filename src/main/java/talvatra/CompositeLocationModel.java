/*
 * Repository path field backed by a LocationControl widget. The URL, peg revision and path text
 * are read from and written to the control, and each setter calls updateEnabled afterwards. No
 * fallback location is offered, so getLocation depends only on the URL the control reports.
 */
package talvatra;

import org.apache.subversion.javahl.SubversionException;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

public class CompositeLocationModel extends AbstractRepositoryPathField {
    private final LocationControl control;
    private final boolean showHead;

    public CompositeLocationModel(String label, @NotNull Composite composite, @NotNull SvnFieldContext context, @NotNull DialogDisplayer context9, boolean headSupported, boolean isSupportingSpecificRevision) {
        super(context, false, headSupported, isSupportingSpecificRevision, context9);
        // Assigned before createControl is called, because createControl reads it when building
        // the control.
        this.showHead = headSupported;

        this.control = createControl(label, composite);
        this.control.getInput().ensureInitialized();
        setEditor(this.control.getInput());
    }

    protected RepoUrl getFallbackLocation() {
        return null;
    }

    protected RepoUrl getLocation() throws SubversionException {
        return this.control.getUrl();
    }

    public void setLocation(RepoUrl url) {
        this.control.setUrl(url);
        updateEnabled();
    }

    public final void setPegRevision(RevisionSpec paramRevisionSpec) {
        this.control.setPegRevision(paramRevisionSpec);
        updateEnabled();
    }

    public final RevisionSpec getPegRevision() {
        return this.control.getPegRevision();
    }

    @NotNull
    public String getPathText() {

        String path = this.control.getText();

        return path;
    }

    public final LocationControl getControl() {
        return this.control;
    }

    public void setFilter(@NotNull Repositories repositories) {
        this.control.setRepositories(repositories);
    }

    /**
     * Overridable factory called from the constructor, so an override runs before any subclass
     * field is assigned; of this class's fields, only showHead is set by then.
     */
    protected LocationControl createControl(String paramString, Composite composite) {
        return new LocationControl(paramString, composite, this.showHead);
    }
}
