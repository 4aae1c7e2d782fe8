/*
 * Combines a text editor and a browse button into a repository path input whose text is parsed by
 * subclasses through getLocation, getPegRevision and getFallbackLocation. Validation goes from
 * edit through validateEditor to resolvePath, which rejects disallowed peg revisions and builds a
 * RepositoryTarget from the location and a revision. The browse button is enabled only while a
 * location or fallback can be found, and OwnerEditorListener rechecks this on each edit. setEditor
 * must run before validation, attachTo, registration or addListener, because they all use editor.
 * runBrowseDialog opens a RepositoryBrowserDialog whose BrowseResultHandler writes the choice back
 * through setLocation and setPegRevision.
 */
package talvatra;

import java.util.Objects;

import org.apache.subversion.javahl.SubversionException;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public abstract class AbstractRepositoryPathField implements EditorHandler {

    /**
     * When false, resolvePath rejects any peg revision, and BrowseResultHandler does not copy the
     * dialog's revision back.
     */
    final boolean allowPegRevision;
    /**
     * Read by BrowseResultHandler: when a base location is known, a selected root that differs
     * from it raises BugException.
     */
    final boolean lockRoot;

    private final SvnFieldContext context;
    /**
     * Package-visible so that OwnerEditorListener can compare the firing editor with it; it is
     * null until setEditor is called.
     */
    TextInput editor;
    private final ToolButton browseAction;

    private final DialogDisplayer repositoryContext;

    /**
     * Null means HEAD, as revisionToString shows. It is the default passed with the peg revision
     * to RevisionSpec.getRevisionOrDefault: always in runBrowseDialog, but in resolvePath only
     * when requireRevision is true.
     */
    private Long revision;
    /**
     * depthEnabled and recurse are passed unchanged to the RepositoryBrowserDialog; setFlags can
     * replace them after construction.
     */
    private boolean depthEnabled;
    private boolean recurse;

    protected AbstractRepositoryPathField(SvnFieldContext context, boolean lockRoot, boolean allowPegRevision, boolean recurse, DialogDisplayer repositoryContext) {
        this.lockRoot = lockRoot;
        this.recurse = recurse;
        depthEnabled = true;
        this.repositoryContext = repositoryContext;
        this.allowPegRevision = allowPegRevision;
        this.context = context;
        browseAction = new RepositoryBrowseButton(this, Icons3.getEditorChooser(), DialogMessages.withEllipsis("Browse"));
    }

    public abstract String getPathText();

    public abstract void setLocation(RepoUrl loc);

    public abstract void setPegRevision(RevisionSpec rev);

    protected abstract RepoUrl getLocation() throws SubversionException;

    protected abstract RevisionSpec getPegRevision();

    protected abstract RepoUrl getFallbackLocation();

    @Override
    public void edit(@NotNull Editor target) throws AppException {
        validateEditor(target, false);
    }

    /**
     * Registers OwnerEditorListener so that each change refreshes the browse button's enabled
     * state.
     */
    protected final void setEditor(@NotNull TextInput b) {
        editor = b;
        editor.addListener(new OwnerEditorListener(this));
    }

    /**
     * For example, 42 gives "42" and null gives "HEAD".
     */
    public static String revisionToString(Long revision) {
        return revision != null ? String.valueOf(revision) : "HEAD";
    }

    /**
     * True when stripping a peg suffix changes the text, that is, when the text carried one.
     */
    public static boolean hasPegRevision(String path) {
        return !Objects.equals(RevisionSpec.stripPegRevision(path), path);
    }

    public final Long getRevision() {
        return revision;
    }

    public final void setRevision(Long rev) {
        revision = rev;
    }

    /**
     * Returns false without checking when target is another editor, so callers can route events.
     * For our own editor it throws AppException when nothing resolves, and it rewraps a
     * ProxyConfigException as AppException with the same message.
     */
    public final boolean validateEditor(Editor target, boolean requireRevision) throws AppException {
        if (target == editor) {
            try {
                if (resolvePath(requireRevision) == null) {
                    throw new AppException("Please enter or choose a repository path.");
                }
            } catch (ProxyConfigException ce) {
                throw new AppException(ce.getMessage());
            }
            return true;
        }
        return false;
    }

    public final RevisionSpec getPegRevisionValue() {
        return getPegRevision();
    }

    public final RepositoryTarget resolvePath(boolean requireRevision) throws ProxyConfigException {
        // The peg check comes before getLocation, so a disallowed peg revision fails even when the
        // location text is also invalid.
        final RevisionSpec peg = getPegRevision();
        if (peg != null && !allowPegRevision) {
            throw new ProxyConfigException(editor, "Peg-revisions are not allowed in this context.");
        }
        try {
            final RepoUrl loc = getLocation();
            if (loc != null) {
                // With requireRevision false the default is null, so only the peg revision, if
                // any, feeds the revision.
                return RepositoryTarget.of(loc, RevisionSpec.getRevisionOrDefault(peg, requireRevision ? revision : null));
            }
        } catch (SubversionException e) {
            throw new ProxyConfigException(editor, e.getMessage());
        }
        // Reached when getLocation returns null; callers treat this as an empty entry rather than
        // an error.
        return null;
    }

    @NotNull
    public final RepositoryTarget resolvePathOrFail(boolean requireRevision) throws ProxyConfigException {
        final RepositoryTarget p = resolvePath(requireRevision);
        if (p == null) {
            throw new ProxyConfigException(editor, "Please enter a valid path.");
        }
        return p;
    }

    /**
     * Returns null on every failure, including a disallowed peg revision and an empty entry.
     */
    public final RepositoryTarget tryResolvePath(boolean requireRevision) {
        try {
            return resolvePathOrFail(requireRevision);
        } catch (ProxyConfigException e) {
            return null;
        }
    }

    public final void setFlags(boolean depthEnabled, boolean recurse) {
        this.recurse = recurse;
        this.depthEnabled = depthEnabled;
    }

    public final Control createControl(Composite parent) {
        final Button button = browseAction.createButton(parent);
        // Runs after the button exists so that its first enabled state matches the current text.
        updateEnabled();
        return button;
    }

    public final void attachTo(MnemonicBuilder builder) {
        editor.attachTo(builder);
        builder.addButton(browseAction.getButton());
    }

    public final void registerWith(@NotNull EditorRunner balance) {
        balance.submit(editor, this);
    }

    /**
     * Lets a different handler receive this editor's events in place of this field.
     */
    public final void registerWithOwner(@NotNull EditorRunner balance, @NotNull EditorHandler owner) {
        balance.submit(editor, owner);
    }

    public final void addListener(EditorValueListener listener) {
        editor.addListener(listener);
    }

    public final TextInput getEditor() {
        return editor;
    }

    protected final void updateEnabled() {
        if (browseAction == null) {
            return;
        }

        // Enabled whenever the typed location or the fallback is non-null.
        final RepoUrl target = getEffectiveLocation();
        browseAction.getButton().setEnabled(target != null);
    }

    /**
     * Uses the fallback both when getLocation returns null and when it throws.
     */
    private RepoUrl getEffectiveLocation() {
        try {
            RepoUrl target = getLocation();
            if (target == null) {
                target = getFallbackLocation();
            }

            return target;
        } catch (SubversionException e) {
            return getFallbackLocation();
        }
    }

    void runBrowseDialog() {
        RepoUrl location = null;
        try {
            location = getLocation();
        } catch (SubversionException e) {
            // ignored, the fallback location is used instead
        }

        final RepoUrl fallbackLocation = getFallbackLocation();
        if (location == null && fallbackLocation == null) {
            return;
        }

        final Long rev = RevisionSpec.getRevisionOrDefault(getPegRevision(), revision);

        RepoUrl baseLocation;
        RepositoryPath relPath;
        // With both locations known, browsing is rooted at the fallback and location is expressed
        // relative to it. If getRelativePath returns null, the createForUrl branch below is taken
        // with the fallback as base.
        if (location != null && fallbackLocation != null) {
            baseLocation = fallbackLocation;
            relPath = location.getRelativePath(fallbackLocation);
        } else {
            baseLocation = fallbackLocation != null ? fallbackLocation : location;
            relPath = null;
        }

        final LocationTarget lTarget;
        if (relPath != null) {
            lTarget = LocationTarget.create(baseLocation, relPath, rev);
        } else {
            lTarget = LocationTarget.createForUrl(baseLocation, rev);
        }

        final RepositoryBrowserDialog dialog = new RepositoryBrowserDialog(lTarget, depthEnabled, recurse, context.getSourceCache(), context, repositoryContext);
        // Receives fallbackLocation as the base that the lockRoot check compares against.
        dialog.show(new BrowseResultHandler(this, dialog, fallbackLocation));
    }

}
