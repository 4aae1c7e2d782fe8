/*
 * Thin facade over LocationField: every public method delegates to one base method, so all
 * parsing, resolving and alias handling happen in the base. setLocation, setFilter and
 * setRepositories all do the same thing, which is to set the alias source. registerMnemonics and
 * applyMnemonics both attach the layout, so callers may use whichever name fits.
 */
package talvatra;

import org.apache.subversion.javahl.SubversionException;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * A location field as one control of a form: the combo holds the URL, a local path or an alias,
 * and offers the aliases and recent URLs of the repositories set as its filter.
 */
public class LocationControl extends LocationField {

    public LocationControl(String label, Composite parent, boolean allowPegRevisions) {
        super(label, parent, allowPegRevisions);
    }

    @NotNull
    public ComboTextInput getInput() {
        // Gives the combo itself, so callers can listen to it or edit it directly.
        return getControl();
    }

    /**
     * The location the text resolves to; a text that does not resolve throws.
     */
    @NotNull
    public RepoUrl getUrl() throws SubversionException {
        return resolveLocation();
    }

    /**
     * Shows the URL; null empties the field.
     */
    public void setUrl(RepoUrl url) {
        setLocation(url);
    }

    /**
     * Offers the aliases and recent URLs of the repositories.
     */
    public void setLocation(@NotNull Repositories repositories) {
        setAliasSource(repositories);
    }

    public void setFilter(@NotNull Repositories repositories) {
        setAliasSource(repositories);
    }

    public void setRepositories(@NotNull Repositories repositories) {
        setAliasSource(repositories);
    }

    @NotNull
    public String getText() {
        return getUrlText();
    }

    /**
     * The resolved location with the peg revision, if any; the text must resolve.
     */
    @NotNull
    public RepositoryTarget getSelected() {
        // Unlike getUrl, it declares no checked SubversionException.
        return getRevisionTarget();
    }

    public void registerMnemonics(@NotNull MnemonicBuilder mnemonics) {
        attachLayout(mnemonics);
    }

    public void applyMnemonics(@NotNull MnemonicBuilder mnemonics) {
        attachLayout(mnemonics);
    }
}
