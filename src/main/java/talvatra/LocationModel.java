/*
 * Repository path field whose text holds a path relative to a fallback base URL, optionally
 * carrying a peg revision. getLocation strips the revision, checks the path and resolves it
 * against the fallback. setLocation and setPegRevision rewrite one part of the text while keeping
 * the other, and every setter calls updateEnabled. Subclasses supply the base through
 * getFallbackLocation. create builds the provider-backed variant and wires the provider's change
 * listener to it.
 */
package talvatra;

import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class LocationModel extends AbstractRepositoryPathField {
    private static final Logger2 log = Loggers.getLogger("talvatra.repository.ui");

    private final TextInput model;

    public static LocationModel create(LimitedTextField comp, SvnFieldContext context, @Nullable SettingsPanelSource provider, DialogDisplayer context9, boolean headSupported) {


        comp.setVisibleLength(30);
        ProviderLocationModel localProviderLocationModel = new ProviderLocationModel(comp, context, true, context9, headSupported, provider);

        provider.setChangeListener(new LocationEnabledUpdater(localProviderLocationModel));

        return localProviderLocationModel;
    }

    LocationModel(@NotNull TextInput input, SvnFieldContext context, boolean pegRevisionSupported, DialogDisplayer context9, boolean headSupported) {
        super(context, pegRevisionSupported, headSupported, false, context9);
        this.model = input;

        input.ensureInitialized();
        setEditor(input);
    }

    @NotNull
    public String getPathText() {
        String text = this.model.getValueOrEmpty();
        return text;
    }

    protected RepoUrl getLocation() throws SubversionException {
        RepoUrl fallbackLocation = getFallbackLocation();
        String str1 = this.model.getValue();
        // Missing text or a missing base URL yields null rather than an error.
        if ((str1 == null) || (fallbackLocation == null)) {
            return null;
        }

        String path = Log2.requireNonNull(RevisionSpec.getPathWithoutRevision(str1));

        // The check runs on the path with its revision part already stripped; a malformed path
        // raises TalvaTraException naming it.
        if (!RepositoryPath.isWellFormed(path)) {
            throw new TalvaTraException("Invalid path '" + path + "'.");
        }

        return fallbackLocation.resolve(RepositoryPath.fromString(path));
    }

    public final void setLocation(RepoUrl url) {
        if (log.isDebugEnabled()) {
            // The new Exception is never thrown; it is logged only for its stack trace, showing
            // which caller set the location.
            log.debug("Setting location " + url, new Exception());
        }

        // A null URL, or one with no path relative to the fallback, becomes an empty path.
        String relative = "";

        if (url != null) {
            relative = StringUtils.nullToEmpty(toRelativePath(url));
        }

        // The current peg revision is parsed from the old text and reapplied, so changing the
        // location keeps the revision.
        RevisionSpec c = RevisionSpec.parse(this.model.getValueOrEmpty());

        this.model.setValue(RevisionSpec.withRevision(relative, c));
        updateEnabled();
    }

    public final void setPegRevision(RevisionSpec paramRevisionSpec) {
        String str = this.model.getValueOrEmpty();
        this.model.setValue(RevisionSpec.withRevision(str, paramRevisionSpec));
        updateEnabled();
    }


    public final RevisionSpec getPegRevision() {
        return RevisionSpec.parse(this.model.getValueOrEmpty());
    }

    public TextInput getInput() {
        return this.model;
    }

    public void setPath(RepositoryPath path) {
        // Replaces the whole text, so any peg revision is dropped, unlike setLocation.
        this.model.setValue(path != null ? path.getPath() : "");
        updateEnabled();
    }

    private String toRelativePath(@NotNull RepoUrl url) {
        RepositoryPath rel = url.getRelativePath(getFallbackLocation());
        // Null when getRelativePath finds no relative path, which setLocation turns into an empty
        // string.
        return rel != null ? rel.getPath() : null;
    }
}
